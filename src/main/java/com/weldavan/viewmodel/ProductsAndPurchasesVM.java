/*
 * Exposes the billing DAO's LiveData of every SKU with its purchases, obtained once in the
 * constructor, and getProducts returns that same LiveData on every call. When the observed owner
 * reaches ON_DESTROY, AppDatabase.clearInstance is called. For that to happen, this VM must be
 * added as an observer to a lifecycle.
 */
package com.weldavan.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;

import com.weldavan.room.database.AppDatabase;
import com.weldavan.room.entity.SkuWithPurchases;

import java.util.List;

public class ProductsAndPurchasesVM extends AndroidViewModel implements LifecycleObserver {

    private LiveData<List<SkuWithPurchases>> products;

    public ProductsAndPurchasesVM(@NonNull Application application) {
        super(application);

        loadProducts();
    }

    private void loadProducts() {
        products = AppDatabase.getInstance(getApplication()).getBillingDao().getAllSkuDetails();
    }

    public LiveData<List<SkuWithPurchases>> getProducts() {
        return products;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        AppDatabase.clearInstance();
    }
}
