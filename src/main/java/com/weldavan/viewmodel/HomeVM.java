/*
 * Drives the home screen's premium gating: it reads from the billing DAO whether "strong.item01"
 * has purchase details and exposes that as LiveData. It also sets or clears a lock drawable on
 * buttons and routes clicks. A click on cy opens the store, and a click on d1 opens the purchases
 * screen only when canProceed allows it, based on the current LiveData value and
 * NetworkUtil.purchased. ON_DESTROY calls AppDatabase.clearInstance.
 */
package com.weldavan.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.weldavan.network.NetworkUtil;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.view.activity.BaseActivity;
import com.weldavan.view.activity.StoreActivity;
import com.weldavan.view.activity.ViewPurchasesActivity;
import com.weldavan.view.sheet.PremiumSheet;
import com.fenvilin.control_center.R;

public class HomeVM extends AndroidViewModel implements LifecycleObserver {

    /**
     * The constructor replaces this initial empty LiveData with the DAO's LiveData.
     */
    private LiveData<Boolean> purchased = new MutableLiveData<>();

    public HomeVM(@NonNull Application application) {
        super(application);

        loadPurchased();
    }

    private void loadPurchased() {
        purchased = AppDatabase.getInstance(getApplication()).getBillingDao().hasPurchaseDetails("strong.item01");
    }

    public static void setLockIcon(Button button, Boolean hasPurchases) {
        applyLockIcon(button, hasPurchases);
    }

    /**
     * A null value counts as not purchased, so the lock drawable stays on the button until the
     * query delivers true.
     */
    private static void applyLockIcon(Button button, Boolean hasPurchases) {
        if (hasPurchases != null && hasPurchases) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_outline_white, 0);
        }
    }

    public static void updateLockIcon(Button button, Boolean hasPurchases) {
        applyLockIcon(button, hasPurchases);
    }

    public LiveData<Boolean> getPurchased() {
        if (purchased == null) {
            purchased = new MutableLiveData<>();
        }

        return purchased;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cy:
                StoreActivity.start(view.getContext());
                break;
            case R.id.d1:
                if (canProceed(view)) {
                    ViewPurchasesActivity.start(view.getContext());
                }
                break;
        }
    }

    /**
     * Returns true only when the latest value is true. With false and NetworkUtil.purchased false,
     * it shows the eq snackbar and returns false. With false and NetworkUtil.purchased true, it
     * shows the premium sheet and returns false. With null, before the query has delivered, it
     * returns false and gives no feedback.
     */
    private boolean canProceed(View view) {
        Boolean hasPurchases = purchased.getValue();
        if (hasPurchases != null) {
            if (!hasPurchases // No active purchase
                    && !NetworkUtil.purchased) {
                BaseActivity.showSnackbar(view, R.string.eq);
                return false;
            } else if (!hasPurchases // No active purchase
                    && NetworkUtil.purchased) {
                PremiumSheet.show(view.getContext());
                return false;
            }
        } else {
            return false;
        }

        return true;
    }



    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        AppDatabase.clearInstance();
    }
}
