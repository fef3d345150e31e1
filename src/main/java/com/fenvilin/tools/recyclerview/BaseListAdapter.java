/*
 * RecyclerView adapter that keeps its own copy of the item list and delegates view type, layout,
 * binding, stable ids and diff checks to an AdapterCallbacks binder. The first updateItems copies
 * the list and refreshes everything; later calls diff the old copy against the new list with
 * DiffUtil and dispatch targeted updates. setBinder must come before any view holder is created,
 * because newViewHolder reads the layout id from the binder.
 */
package com.fenvilin.tools.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<V> extends RecyclerView.Adapter {

    private AdapterCallbacks binder;
    private List<V> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return newViewHolder(parent, viewType);
    }

    public BaseListAdapter() {
        // Stable ids need getItemId to give each item a fixed, unique id; without a binder the
        // position is used.
        setHasStableIds(true);
    }

    public void setBinder(AdapterCallbacks binder) {
        this.binder = binder;
    }

    public V getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * newItems must not be null: both branches copy it with addAll, which throws on null.
     */
    public void updateItems(final List<V> newItems) {
        if (items == null) {
            // 首次加载
            items = new ArrayList<>();
            items.addAll(newItems);
            notifyDataSetChanged();
        } else {
            // 非首次加载，采用DiffUtil优化
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return items.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems == null ? 0 : newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return binder.areItemsTheSame(items.get(oldItemPosition), newItems.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return binder.areContentsTheSame(items.get(oldItemPosition), newItems.get(newItemPosition));
                }
            });
            items = new ArrayList<>();
            items.addAll(newItems);
            // Dispatching after the swap lets the RecyclerView read the new items as it applies
            // the changes.
            result.dispatchUpdatesTo(this);
        }
    }

    @NonNull
    public SimpleViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(binder.getLayoutId(viewType),
                parent, false);
        // The empty body creates an anonymous subclass, since SimpleViewHolder is abstract.
        return new SimpleViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null || binder == null) {
            return;
        }
        // getItem returns null past the end of the list, so bindViewHolder may get a null item.
        binder.bindViewHolder((SimpleViewHolder) holder, position, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (binder != null) {
            return binder.getViewType(position);
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        if (binder != null) {
            return binder.getItemId(getItem(position), position);
        }
        return position;
    }
}
