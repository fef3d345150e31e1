package com.weldavan.billing;

/**
 * Receives the billing client's messages for the user.
 */
public interface BillingCallback {
    /**
     * BillingClient calls this on the main thread, so implementations may touch views.
     */
    void onMessage(String message);
}
