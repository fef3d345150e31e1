/*
 * Reads four pixel offsets from a map once, at construction, and gives every item in the
 * RecyclerView the same margins.
 */
package com.common.tool.wallpaper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/**
 * Puts the given space (keys top_decoration, bottom_decoration, left_decoration and
 * right_decoration, in pixels) around every grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;
    private final int left;
    private final int right;

    public GridSpacingDecoration(Map<String, Integer> spacing) {
        top = value(spacing, "top_decoration");
        bottom = value(spacing, "bottom_decoration");
        left = value(spacing, "left_decoration");
        right = value(spacing, "right_decoration");
    }

    private static int value(Map<String, Integer> spacing, String key) {
        Integer value = spacing.get(key);
        // A missing key gives 0, so an empty map adds no spacing at all.
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets add up between neighbours: with left and right both 4, two adjacent cells sit 8
        // pixels apart while the outer edges get 4.
        outRect.set(left, top, right, bottom);
    }
}
