/*
 * A settings row that shows a small square of its colour. A tap opens a dialog grid of the
 * palette, five cells to a row. Picking a cell asks the listener before updating the square and
 * storing the Integer under the row's key.
 */
package com.garraren.edgelighting.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * A colour settings row (an Integer value): a tap offers a palette; with alpha shown, half-clear
 * variants are offered too.
 */
public class ColorPickerPreferenceView extends PreferenceItemView {
    /**
     * Ten colours fill two rows of the five-column grid; with alpha shown, the grid has four rows.
     */
    private static final int[] PALETTE = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, 0xFF00BCD4, Color.BLUE, 0xFF9C27B0, 0xFFE91E63};

    private final View swatch;
    private boolean showAlpha;

    public ColorPickerPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swatch = new View(context);
        // 24 dp converted to pixels, for a square swatch added after the row's inflated views.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(swatch, new LayoutParams(size, size));
        if (getKey() != null) {
            // Black when nothing is stored yet.
            swatch.setBackgroundColor(preferences().getInt(getKey(), Color.BLACK));
        }
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    @Override
    protected void onClick() {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(5);
        // Created before the cells so that each cell's click can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(grid).create();
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int alpha : showAlpha ? new int[]{0xFF, 0x80} : new int[]{0xFF}) {
            for (int color : PALETTE) {
                // Replaces the colour's top byte with the alpha: red 0xFFFF0000 at 0x80 becomes
                // 0x80FF0000.
                final int value = (alpha << 24) | (color & 0xFFFFFF);
                View cell = new View(getContext());
                cell.setBackgroundColor(value);
                cell.setOnClickListener(v -> {
                    choose(value);
                    dialog.dismiss();
                });
                grid.addView(cell, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
            }
        }
        dialog.show();
    }

    /** The colour chosen in the palette. */
    public void choose(int color) {
        // A rejected colour leaves both the square and the stored value as they were.
        if (accept(color)) {
            swatch.setBackgroundColor(color);
            if (getKey() != null) {
                preferences().edit().putInt(getKey(), color).commit();
            }
        }
    }
}
