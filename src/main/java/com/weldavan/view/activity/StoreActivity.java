/*
 * Store screen that lists products as SkuWithPurchases rows. The activity owns one list and hands
 * it to StoreAdapter by reference; the observer replaces that list's contents in place and
 * notifies the adapter, so the adapter never receives a new list. The billing client from
 * BillingVM is read once and passed to the adapter, which gives it to each row's view model.
 * Products come from ProductsAndPurchasesVM, and both view models are registered with this
 * activity's lifecycle.
 */
package com.weldavan.view.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.view.adapter.StoreAdapter;
import com.weldavan.viewmodel.BillingVM;
import com.weldavan.viewmodel.ProductsAndPurchasesVM;
import com.smart.edge_screen_song.databinding.FruitStoreBinding;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity {
    private FruitStoreBinding binding;

    private StoreAdapter         adapter;
    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old contents.
     */
    private List<SkuWithPurchases> purchases;

    public static void start(Context context) {

        if (context instanceof AppCompatActivity) {
            context.startActivity(new Intent(context, StoreActivity.class));
            applySlideTransition(context);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.bo);

        setupUi();
    }

    private void setupUi() {

        // Unlike Home, this screen shows the back arrow, which also triggers the reverse slide
        // animation.
        final String toolbarText = getString(R.string.qx);
        final Toolbar    toolbar     = binding.divider.findViewById(R.id.toolbar);
        final TextView   textToolbar = binding.divider.findViewById(R.id.a9u);
        final BillingVM  billingVM   = ViewModelProviders.of(this).get(BillingVM.class);
        final ProductsAndPurchasesVM    viewModel   = ViewModelProviders.of(this).get(ProductsAndPurchasesVM.class);

        setupToolbar(toolbar, true, toolbarText, textToolbar);
        this.getLifecycle().addObserver(viewModel);
        this.getLifecycle().addObserver(billingVM);

        // Starts empty, so the list shows no rows until the first non-empty product update
        // arrives.
        this.purchases = new ArrayList<>();
        // The billing client is fetched once here, and every row view model created by the adapter
        // shares that instance.
        this.adapter   = new StoreAdapter(this, purchases, billingVM.getBilling());
        binding.recyclerView.setAdapter(adapter);

        viewModel.getProducts().observe(this, purchasesObserver);
    }

    //Observers
    private Observer<List<SkuWithPurchases>> purchasesObserver = new Observer<List<SkuWithPurchases>>() {

        @Override
        public void onChanged(@Nullable List<SkuWithPurchases> purchases) {
            applyPurchases(purchases);
        }

        public void applyPurchases(@Nullable List<SkuWithPurchases> skuRelatedPurchasesList) {
            Log.i("StoreDebug","skuRelatedPurchasesList "+skuRelatedPurchasesList);
            // Logs the size, or the word null, to tell an empty list from a missing one.
            Log.i("StoreDebug","skuRelatedPurchasesList "+(skuRelatedPurchasesList == null ? "null" : skuRelatedPurchasesList.size()));
            // A null or empty update leaves the rows already on screen unchanged.
            if (skuRelatedPurchasesList != null && skuRelatedPurchasesList.size() > 0) {
                // clear then addAll keeps the object shared with the adapter; with 3 rows shown
                // and an update of 5, the list holds exactly those 5 and getItemCount returns 5.
                StoreActivity.this.purchases.clear();
                StoreActivity.this.purchases.addAll(skuRelatedPurchasesList);
                // A full refresh rebinds every visible row, and each rebind builds a fresh
                // ProductStatusVM.
                StoreActivity.this.adapter.notifyDataSetChanged();
            }
        }
    };
}
