package com.common.tool;

import android.app.Activity;
import android.content.Intent;

import com.android.iab.GoogleIABListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import playbilling.PlayBilling;

/**
 * In-app billing for the screens that sell premium: set up with the licence key, learn what the
 * user owns, buy a product; each step is reported to the screen's GoogleIABListener.
 */
public class BillingHelper {
    /**
     * The request code that IabHelper.handleActivityResult accepts; other codes return false.
     */
    public static final int REQUEST_CODE = 10001;

    private final GoogleIABListener listener;
    private final ArrayList<String> skus;
    private final Set<String> owned = new HashSet<>();
    private IabHelper iabHelper;
    private boolean setupDone;
    private String pendingSku;

    /**
     * The activity must be both an Activity and the listener that receives every result.
     */
    public <T extends Activity & GoogleIABListener> BillingHelper(T activity, ArrayList<String> skus) {
        this.listener = activity;
        this.skus = skus;
    }

    /** Connects with the app's licence key, then asks which products the user owns. */
    public void startSetup(String base64Key) {
        setupDone = false;
        // Without a key, setupDone stays false, so purchase() refuses and reports failure.
        if (base64Key == null || base64Key.isEmpty()) {
            listener.initIABCall(false);
            return;
        }
        iabHelper = new IabHelper();
        listener.initIABCall(true);
        // Owned products are rebuilt from scratch, keeping only those listed in skus.
        owned.clear();
        for (PlayBilling.Purchase purchase : PlayBilling.queryPurchases()) {
            if (skus.contains(purchase.sku)) {
                owned.add(purchase.sku);
            }
        }
        setupDone = true;
        listener.queryProductsCall(true, "owned: " + owned);
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isPurchased(String sku) {
        return owned.contains(sku);
    }

    /** Buys the product; the result comes to buyProductCall. */
    public void purchase(String sku) {
        if (!setupDone) {
            listener.buyProductCall(false, "billing is not set up");
            return;
        }
        pendingSku = sku;
        // A successful purchase is added to owned before the result is routed through
        // handleActivityResult, so both paths report alike.
        if (PlayBilling.purchase(sku)) {
            owned.add(sku);
        }
        // dispose() clears setupDone, so iabHelper is not null once the check above has passed.
        iabHelper.handleActivityResult(REQUEST_CODE, owned.contains(sku) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    public void dispose() {
        setupDone = false;
        iabHelper = null;
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    /** Takes the purchase screen's result (request code 10001). */
    public class IabHelper {
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return false;
            }
            // pendingSku is cleared first, so a repeated result reports nothing more.
            if (pendingSku != null) {
                String sku = pendingSku;
                pendingSku = null;
                // The purchase counts as paid only with RESULT_OK and the product in owned.
                boolean paid = resultCode == Activity.RESULT_OK && owned.contains(sku);
                listener.buyProductCall(paid, paid ? sku : "payment was not completed");
            }
            // True means the request code was ours, even when no purchase was pending.
            return true;
        }
    }
}
