package com.weldavan.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fenvilin.control_center.R;
import com.weldavan.room.dao.BillingDao;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.room.entity.BillingPurchaseDetails;
import com.weldavan.room.entity.BillingSkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import playbilling.PlayBilling;

/**
 * Connects to Play billing, copies the store's products and the user's purchases into Room, and
 * launches purchases; messages for the user go to the callback on the main thread.
 */
public class BillingClient {
    /**
     * Only these product ids are queried from Play billing and stored.
     */
    private static final List<String> SKUS = Arrays.asList("strong.item01", "one_apple2", "unlimited_popcorn_monthly");

    private final BillingCallback callback;
    private final Application application;
    private final BillingDao dao;
    /**
     * One thread runs refreshes and purchases one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingClient(BillingCallback callback, Application application) {
        this.callback = callback;
        this.application = application;
        // Taken on the caller's thread, so that the screens' queries share this database object.
        this.dao = AppDatabase.getInstance(application).getBillingDao();
        // The first refresh runs off the main thread; Room rejects queries on the main thread
        // unless told otherwise.
        executor.execute(this::refresh);
    }

    /** Stores the products and the purchases that Play billing reports. */
    private void refresh() {
        List<BillingSkuDetails> details = new ArrayList<>();
        for (PlayBilling.Product product : PlayBilling.queryProducts(SKUS)) {
            BillingSkuDetails row = new BillingSkuDetails();
            row.skuId = product.sku;
            row.skuType = product.type;
            row.skuPrice = product.price;
            details.add(row);
        }
        List<BillingPurchaseDetails> purchases = new ArrayList<>();
        for (PlayBilling.Purchase purchase : PlayBilling.queryPurchases()) {
            BillingPurchaseDetails row = new BillingPurchaseDetails();
            row.purchaseToken = purchase.token;
            row.orderId = purchase.orderId;
            row.skuId = purchase.sku;
            row.purchaseTime = purchase.time;
            purchases.add(row);
        }
        // Both lists are built before either is written.
        dao.insertSkuDetails(details);
        dao.insertPurchaseDetails(purchases);
    }

    /** Buys a product ("inapp") or subscribes to it ("subs"). */
    public void launchPurchase(Activity activity, final String sku, String type) {
        // After endConnection a purchase is dropped with no message. execute would throw
        // RejectedExecutionException on a shut-down executor.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            boolean paid = PlayBilling.purchase(sku);
            if (paid) {
                refresh();
            }
            // The text is resolved here, so the callback receives a plain string.
            final String message = application.getString(paid ? R.string.billing_paid : R.string.billing_not_paid);
            mainHandler.post(() -> callback.onMessage(message));
        });
    }

    public void endConnection() {
        // Tasks already queued still run and still post their messages; only new ones are refused.
        executor.shutdown();
    }
}
