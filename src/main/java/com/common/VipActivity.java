/*
 * A fullscreen store screen that lists products in a RecyclerView and responds to two purchase
 * buttons. onCreate registers both view models as lifecycle observers, builds the adapter over a
 * list field, and observes the product LiveData, whose updates refill that list in reverse order.
 * Each purchase handler stores a key in the static pendingPurchase and sends an empty message, and
 * mHandler then shows that key through ToastPresenter and clears it.
 */
package com.common;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.tool.tip.ToastPresenter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.view.adapter.StoreAdapter;
import com.weldavan.viewmodel.BillingVM;
import com.weldavan.viewmodel.ProductsAndPurchasesVM;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends PermissionBaseActivity {

    /**
     * Static, so a pending key can outlive the activity instance; it goes back to empty once
     * shown.
     */
    public static String pendingPurchase = "";
    private RecyclerView recyclerView;
    private List<SkuWithPurchases> products;
    private ToastPresenter purchaseHelper;
    /**
     * Any message triggers the check, and an empty key shows nothing, so extra messages show each
     * key at most once.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                if (pendingPurchase != null && purchaseHelper != null && !TextUtils.isEmpty(pendingPurchase)){
                    purchaseHelper.show(pendingPurchase);
                    pendingPurchase = "";
                }
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }

        }
    };
    private StoreAdapter adapter;

    private Observer<List<SkuWithPurchases>> productsObserver = new Observer(){
        @Override
        public void onChanged(@Nullable Object products) {
            updateProducts((List<SkuWithPurchases>) products);
        }

        public void updateProducts(@Nullable List<SkuWithPurchases> products) {
            // A null or empty update keeps the current list. Otherwise the list is rebuilt in
            // reverse, so [A, B, C] is shown as [C, B, A].
            if(products != null && products.size() > 0) {
                VipActivity.this.products.clear();
                //转换集合倒序
                for(int i= products.size()-1;i>=0;i--){
                    VipActivity.this.products.add(products.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dw);
        purchaseHelper = new ToastPresenter(this);
        final BillingVM billingViewModel = ViewModelProviders.of(this).get(BillingVM.class);
        ProductsAndPurchasesVM productAndPurchasesVM = ViewModelProviders.of(this).get(ProductsAndPurchasesVM.class);
        getLifecycle().addObserver(productAndPurchasesVM);
        getLifecycle().addObserver(billingViewModel);
        // The observer clears and refills this same list and then notifies the adapter built over
        // it.
        products = new ArrayList<>();
        adapter = new StoreAdapter(this,
                products,
                billingViewModel.getBilling());
        recyclerView = findViewById(R.id.a1r);
        recyclerView.setAdapter(adapter);
        // With this activity as the owner, delivery of product updates follows the activity's
        // lifecycle.
        productAndPurchasesVM.getProducts().observe(this, productsObserver);
    }

    @Override
    public boolean needTransparentBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the transition applies to the finish that the back press triggers.
        overridePendingTransition(R.anim.bs,R.anim.bv);
    }

    public void back(View view){
        try {
            finish();
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void lifeTimePurchase(View view){
        try{
            // The message carries no data; the handler reads the static key instead.
            pendingPurchase = "lifeTimePurchase";
            Message msg = Message.obtain();
            mHandler.sendMessage(msg);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void monthlyPurchase(View view){
        try{
            pendingPurchase = "monthlyPurchase";
            Message msg = Message.obtain();
            mHandler.sendMessage(msg);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

    }

}
