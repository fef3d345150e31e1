/*
 * Pairs one SKU row with the purchase rows recorded for it.
 */
package com.weldavan.room.entity;

import java.util.List;

public class SkuWithPurchases {

    public BillingSkuDetails skuDetails;

    public List<BillingPurchaseDetails> purchases;

}
