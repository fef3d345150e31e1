/*
 * Declares the data-access contract for stored SKU and purchase rows. It has three reads that
 * return observable LiveData results and two bulk inserts that each take a whole list of rows.
 */
package com.weldavan.room.dao;

import android.arch.lifecycle.LiveData;

import com.weldavan.room.entity.BillingPurchaseDetails;
import com.weldavan.room.entity.BillingSkuDetails;
import com.weldavan.room.entity.SkuWithPurchases;

import java.util.List;

public interface BillingDao {

    LiveData<List<SkuWithPurchases>> getAllSkuDetails();

    LiveData<BillingSkuDetails> getSkuDetails(String sku);

    LiveData<Boolean> hasPurchaseDetails(String sku);

    void insertSkuDetails(List<BillingSkuDetails> detailsList);

    void insertPurchaseDetails(List<BillingPurchaseDetails> detailsList);

}
