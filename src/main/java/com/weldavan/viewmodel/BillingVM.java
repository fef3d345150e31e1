/*
 * Owns the BillingClient for a screen and rebuilds it when connectivity returns. The constructor
 * creates one client, and the network receiver registered on ON_CREATE replaces it with a fresh
 * client whenever a broadcast arrives while NetworkUtil reports a connection. Callers should fetch
 * the client through getBilling when they need it, since a stored reference may be an older
 * instance. On ON_DESTROY the current client's connection is ended and the receiver is
 * unregistered. Messages from the client arrive through onMessage and are shown as toasts.
 */
package com.weldavan.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.weldavan.billing.BillingCallback;
import com.weldavan.billing.BillingClient;
import com.weldavan.network.NetworkUtil;
import com.weldavan.view.activity.BaseActivity;

public class BillingVM extends AndroidViewModel implements LifecycleObserver, BillingCallback {

    private static final String TAG = BillingVM.class.getCanonicalName();

    private BillingClient billing;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isConnected(context)) {
                BaseActivity.logDebug(TAG, "Network Connected");

                createBilling();
            }
        }
    };

    public BillingVM(@NonNull Application application) {
        super(application);

        createBilling();
    }

    private void createBilling() {
        billing = new BillingClient(this, getApplication());
    }

    public BillingClient getBilling() {
        return billing;
    }

    @Override
    public void onMessage(String message) {
        BaseActivity.showToast(getApplication(), message);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        NetworkUtil.registerNetworkReceiver(getApplication(), networkReceiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        billing.endConnection();

        NetworkUtil.unregisterNetworkReceiver(getApplication(), networkReceiver);
    }
}
