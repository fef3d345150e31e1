/*
 * Turns one SKU and its purchase records into a bindable title and subtitle for a purchase summary
 * row, computed once in the constructor. The one-time item "one_apple2" is summarized by its
 * record count, and any other SKU by the expiry of its latest record. setIcon then picks the row's
 * icon from the displayed title.
 */
package com.weldavan.viewmodel;

import android.content.Context;
import android.databinding.ObservableField;
import android.widget.ImageView;

import com.weldavan.room.entity.BillingPurchaseDetails;
import com.weldavan.room.entity.BillingSkuDetails;
import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.util.DateUtil;
import com.fenvilin.control_center.R;

import java.util.List;

public class PurchaseSummaryVM {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();

    private Context context;
    private BillingSkuDetails item;
    private List<BillingPurchaseDetails> records;

    public PurchaseSummaryVM(final Context context, SkuWithPurchases skuWithPurchases) {
        this.context = context;
        this.item = skuWithPurchases.skuDetails;
        this.records = skuWithPurchases.purchases;

        refresh();
    }

    private void refresh() {
        if (item.skuId.equals("one_apple2")) { // One-time purchase
            // Both texts use records.size(). With 3 records, the plural form for 3 is chosen and 3
            // is formatted into mk; with none, the count 0 is used.
            title.set(context.getResources().getQuantityString(R.plurals.a, records.size()));
            subtitle.set(context.getString(R.string.mk, records.size()));
        } else {
            title.set(context.getString(R.string.s9));
            refreshSubtitle();
        }
    }

    private void refreshSubtitle() {
        if (records.size() <= 0) { // No records yet
            subtitle.set(context.getString(R.string.kf));
        } else { // Check the date of the latest record
            // The same value is both formatted for display and tested for activity, so the date
            // shown always matches the branch chosen.
            long date = records.get(records.size() - 1).purchaseTime + DateUtil.timeOffset;
            String expiryDate = DateUtil.formatDate(date);

            if (DateUtil.isActive(date)) {
                subtitle.set(context.getString(R.string.mc, expiryDate));
            } else {
                subtitle.set(context.getString(R.string.me, expiryDate));
            }
        }
    }

    public static void setIcon(final ImageView imageView, final String title) {
        // Matching is by displayed text, so only the s9 title gets the popcorn icon and every
        // other title gets the apple icon.
        if (title.equals(imageView.getContext().getString(R.string.s9))) { // For unlimited monthly subscription
            imageView.setImageResource(R.drawable.ic_popcorn);
        } else {
            imageView.setImageResource(R.drawable.ic_apple);
        }
    }
}
