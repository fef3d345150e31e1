/*
 * RecyclerView adapter that shows each SkuWithPurchases as a data-bound product card. It reads the
 * list it was given by reference, so the row count and contents follow changes the owning activity
 * makes before it calls a notify method. Each bind wraps the item at that position in a new
 * PurchaseSummaryVM.
 */
package com.weldavan.view.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.viewmodel.PurchaseSummaryVM;
import com.smart.edge_screen_song.databinding.ProductCardBinding;
import com.fenvilin.control_center.R;

import java.util.List;

public class PurchasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context             context;
    private List<SkuWithPurchases> items;

    /**
     * The list is stored, not copied; callers must notify the adapter after changing it.
     */
    public PurchasesAdapter(Context context, List<SkuWithPurchases> items) {

        this.context = context;
        this.items   = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with attachToParent false lets RecyclerView attach the row itself.
        ProductCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.bq, parent, false);

        return new PurchaseItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns PurchaseItemHolder.
        PurchaseItemHolder itemHolder = (PurchaseItemHolder) holder;
        SkuWithPurchases   data       = items.get(position);

        // A new view model is built on every bind using the adapter's stored context.
        itemHolder.binding.setViewModel(new PurchaseSummaryVM(context, data));
        // Applies the new data at once, so a recycled row does not briefly show the previous item.
        itemHolder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    class PurchaseItemHolder extends RecyclerView.ViewHolder {
        ProductCardBinding binding;

        PurchaseItemHolder(ProductCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}
