package com.android.iab;

/**
 * The steps of an in-app billing round: set-up, product query, purchase and consumption.
 */
public interface GoogleIABListener {
    /**
     * Each call reports one step's outcome; only set-up passes no message.
     */
    void initIABCall(boolean success);

    void queryProductsCall(boolean success, String message);

    void buyProductCall(boolean success, String message);

    void destroyOrderCall(boolean success, String message);
}
