/*
 * Screen listing the user's purchases as SkuWithPurchases rows shown by PurchasesAdapter. It uses
 * the same pattern as the store screen without a billing client: one list owned by the activity is
 * shared with the adapter, and the observer refills it in place from ProductsAndPurchasesVM's
 * products and notifies the adapter. The view model is scoped to and registered with this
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
import android.widget.TextView;

import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.view.adapter.PurchasesAdapter;
import com.weldavan.viewmodel.ProductsAndPurchasesVM;
import com.smart.edge_screen_song.databinding.PurchasesBinding;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPurchasesActivity extends BaseActivity {
    private PurchasesBinding binding;

    private PurchasesAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is refilled in place rather than replaced.
     */
    private List<SkuWithPurchases> purchases;

    public static void start(Context context) {

        if (context instanceof AppCompatActivity) {
            context.startActivity(new Intent(context, ViewPurchasesActivity.class));
            applySlideTransition(context);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.bp);

        setupUi();
    }

    private void setupUi() {

        // The toolbar gets a back arrow and this string as its visible title.
        final String toolbarText = getString(R.string.tv);
        final Toolbar    toolbar     = binding.divider.findViewById(R.id.toolbar);
        final TextView   textToolbar = binding.divider.findViewById(R.id.a9u);
        final ProductsAndPurchasesVM    viewModel   = ViewModelProviders.of(this).get(ProductsAndPurchasesVM.class);

        setupToolbar(toolbar, true, toolbarText, textToolbar);
        this.getLifecycle().addObserver(viewModel);

        // Created empty before the adapter, so nothing is listed until data arrives.
        this.purchases = new ArrayList<>();
        this.adapter   = new PurchasesAdapter(this, purchases);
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

            // A null or empty update is skipped, so the last non-empty list stays visible; an
            // update of 2 items after 4 leaves exactly 2 rows.
            if (skuRelatedPurchasesList != null && skuRelatedPurchasesList.size() > 0) {
                ViewPurchasesActivity.this.purchases.clear();
                ViewPurchasesActivity.this.purchases.addAll(skuRelatedPurchasesList);
                // Every visible row is rebound, creating a new PurchaseSummaryVM for each.
                ViewPurchasesActivity.this.adapter.notifyDataSetChanged();
            }

        }
    };
}
