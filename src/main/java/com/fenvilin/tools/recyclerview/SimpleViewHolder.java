/*
 * ViewHolder that caches findViewById results per id in a SparseArray, so repeated lookups in the
 * same row skip the tree search.
 */
package com.fenvilin.tools.recyclerview;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public abstract class SimpleViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    protected SimpleViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public <T extends View> T findView(@IdRes int resId) {
        View targetView = views.get(resId);
        if (targetView == null) {
            targetView = itemView.findViewById(resId);
            views.put(resId, targetView);
        }
        // Unchecked cast: asking for the wrong T fails at the caller.
        return (T) targetView;
    }
}
