/*
 * Lays out every adapter item in wrapping rows, from item 0, on each layout pass. A row breaks
 * when the next item would pass the right padding edge, and the next row starts below the tallest
 * item of the row before.
 */
package com.common.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Lays items out left to right, starting a new line when one is full, as tags are shown. */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    public FlowLayoutManager(Context context, boolean autoMeasure) {
        setAutoMeasureEnabled(autoMeasure);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All attached views go to scrap first, so getViewForPosition can hand them back as the
        // whole layout is rebuilt.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child), h = getDecoratedMeasuredHeight(child);
            // The x > paddingLeft test keeps an item wider than the line on its own line, with no
            // empty line above it.
            if (x + w > width && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // w and h are decorated sizes, so the slot given here covers the item and its
            // decorations.
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
