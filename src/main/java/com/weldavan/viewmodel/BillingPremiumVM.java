/*
 * Backs a premium purchase screen: the constructor asks the billing DAO for the SKU details of
 * "strong.item01" and exposes them as LiveData. A click on the cx view launches an in-app purchase
 * of that same SKU through the BillingClient given to setBilling. setBilling therefore has to be
 * called before that click can be handled. When the observed owner reaches ON_DESTROY,
 * AppDatabase.clearInstance is called.
 */
package com.weldavan.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.view.View;

import com.weldavan.billing.BillingClient;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.room.entity.BillingSkuDetails;
import com.fenvilin.control_center.R;

public class BillingPremiumVM extends AndroidViewModel implements LifecycleObserver {

    private BillingClient billing;
    private LiveData<BillingSkuDetails> purchases;

    public BillingPremiumVM(@NonNull Application application) {
        super(application);

        loadPurchases();
    }

    private void loadPurchases() {
        purchases = AppDatabase.getInstance(getApplication()).getBillingDao().getSkuDetails("strong.item01");
    }

    public void setBilling(BillingClient billing) {
        this.billing = billing;
    }

    public void onClick(final View origin) {
        if (origin.getId() == R.id.cx) {
            // The view's context is unwrapped once to reach the Activity that the purchase flow
            // needs. This works only when the view's context is a ContextWrapper around an
            // Activity.
            billing.launchPurchase((Activity) ((ContextWrapper) origin.getContext()).getBaseContext(), "strong.item01", "inapp");
        }
    }

    public LiveData<BillingSkuDetails> getPurchases() {
        if (purchases == null) {
            purchases = new MutableLiveData<BillingSkuDetails>();
        }

        return purchases;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        AppDatabase.clearInstance();
    }
}
