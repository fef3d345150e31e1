/*
 * Holds one stored purchase row: token, order id, SKU and purchase time.
 */
package com.weldavan.room.entity;

import android.support.annotation.NonNull;

public class BillingPurchaseDetails {
  @NonNull
  public String purchaseToken = "";

  public String orderId = "";

  public String skuId;

  public long purchaseTime;
}
