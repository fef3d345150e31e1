/*
 * Builds the bindable title, subtitle and visible flag for one product row from a SKU and its
 * purchase records, and launches that product's purchase on click. The constructor fills the
 * fields once through refresh and nothing recomputes them, so new records need a new instance.
 * While filling them, refresh also writes the "have_buy_static" preference through
 * EasyController's shared editor, so constructing a row has that side effect.
 */
package com.weldavan.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.ImageView;

import com.common.data.app.EasyController;
import com.weldavan.billing.BillingClient;
import com.weldavan.room.entity.BillingPurchaseDetails;
import com.weldavan.room.entity.BillingSkuDetails;
import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.util.DateUtil;
import com.fenvilin.control_center.R;

import java.util.List;

public class ProductStatusVM {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<Boolean> visible = new ObservableField<>();

    private Context context;
    private BillingClient billing;
    private BillingSkuDetails item;
    private List<BillingPurchaseDetails> records;

    public ProductStatusVM(Context context, BillingClient billing, SkuWithPurchases skuWithPurchases) {
        this.context = context;
        this.billing = billing;
        this.item = skuWithPurchases.skuDetails;
        this.records = skuWithPurchases.purchases;

        refresh();
    }

    public static void setIcon(final ImageView imageView, final String title) {
        // The icon is picked by displayed text, so a title other than the sk string shows the
        // popcorn icon.
        if (title.equals(imageView.getContext().getString(R.string.sk))) { // One-time purchase
            imageView.setImageResource(R.drawable.ic_apple);
        } else {
            imageView.setImageResource(R.drawable.ic_popcorn);
        }
    }

    private void refresh() {
        subtitle.set(item.skuPrice);
        // The SKU id "one_apple2" selects the one-time branch, and any other id is handled as the
        // subscription.
        if (item.skuId.equals("one_apple2")) { // One-time purchase
            title.set(context.getString(R.string.sk));
            visible.set(false);
            // For the one-time item this branch only ever sets the preference to true, and only
            // when at least one record exists. An empty list leaves the preference as it was.
            if(records.size() > 0){
                EasyController.getInstance().prefsEditor.putBoolean("have_buy_static", true);
                EasyController.getInstance().prefsEditor.commit();
            }
        } else {
            title.set(context.getString(R.string.sl));
            refreshExpiry();
        }
    }

    private void refreshExpiry() {
        if (records.size() <= 0) { // No records yet
            visible.set(false);
        } else { // Check the date of the latest record
            // The expiry tested here is the last record's purchaseTime plus DateUtil.timeOffset.
            if (DateUtil.isActive(records.get(records.size() - 1).purchaseTime + DateUtil.timeOffset)) {
                // An active subscription marks the row purchased and sets the preference; an
                // expired one clears both.
                visible.set(true);
                EasyController.getInstance().prefsEditor.putBoolean("have_buy_static", true);
                EasyController.getInstance().prefsEditor.commit();

            } else {
                visible.set(false);
                EasyController.getInstance().prefsEditor.putBoolean("have_buy_static", false);
                EasyController.getInstance().prefsEditor.commit();
            }
        }
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            // Because default shares the d0 branch, a click on any view launches the purchase.
            default:
            case R.id.d0:
                purchase();
                break;
        }
    }

    private void purchase() {
        String productId, type;
        // Any SKU other than "one_apple2" buys "unlimited_popcorn_monthly" as "subs", whatever its
        // own id is.
        if (item.skuId.equals("one_apple2")) {
            productId = "one_apple2";
            type = "inapp";
        } else {
            productId = "unlimited_popcorn_monthly";
            type = "subs";
        }

        // The context given to the constructor must be an Activity, since it is cast here for the
        // purchase flow.
        billing.launchPurchase((Activity) context, productId, type);
    }
}
