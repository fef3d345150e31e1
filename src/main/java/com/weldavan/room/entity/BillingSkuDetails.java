/*
 * Holds one stored SKU row: its id, type and price text.
 */
package com.weldavan.room.entity;

import android.support.annotation.NonNull;

public class BillingSkuDetails {

    @NonNull
    public String skuId = "";

    public String skuType;

    public String skuPrice;
}
