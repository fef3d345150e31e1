/*
 * RecyclerView adapter for the store list: each SkuWithPurchases becomes a data-bound purchase box
 * whose view model is a new ProductStatusVM, built from the adapter's context, the billing client
 * and the item at that position. The item list is held by reference, so rows follow the owner's
 * in-place changes after it calls a notify method.
 */
package com.weldavan.view.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weldavan.billing.BillingClient;
import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.viewmodel.ProductStatusVM;
import com.smart.edge_screen_song.databinding.PurchaseBoxBinding;
import com.fenvilin.control_center.R;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context             context;
    private List<SkuWithPurchases> items;
    /**
     * A single billing client is shared by every row's view model; it is fixed when the adapter is
     * constructed.
     */
    private BillingClient       provider;

    public StoreAdapter(Context context, List<SkuWithPurchases> items, BillingClient provider) {

        this.context  = context;
        this.items    = items;
        this.provider = provider;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToParent is false because RecyclerView adds the row view itself.
        PurchaseBoxBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.br, parent, false);

        return new StoreItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast is valid since onCreateViewHolder only ever creates StoreItemHolder.
        StoreItemHolder  itemHolder = (StoreItemHolder) holder;
        SkuWithPurchases data       = items.get(position);

        // Each bind, including one for a recycled row, gets its own ProductStatusVM for the item
        // at that position.
        itemHolder.binding.setViewModel(new ProductStatusVM(context, provider, data));
        // Applies the bindings immediately so a recycled row does not show stale data for a frame.
        itemHolder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    class StoreItemHolder extends RecyclerView.ViewHolder {
        PurchaseBoxBinding binding;

        StoreItemHolder(PurchaseBoxBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
