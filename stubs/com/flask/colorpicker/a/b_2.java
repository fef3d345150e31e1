// Stand-in for the colour picker library's ColorPickerDialogBuilder (com.flask.colorpicker), under
// the short names the app calls: a dialog with a row of colours (shades around the initial one
// and a set of basic colours); a tap picks one and tells the listener, OK hands it on.
package com.flask.colorpicker.a;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.flask.colorpicker.e;

public class b_2 {

    private static final int[] BASIC = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF009688,
            0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF607D8B, 0xFFFFFFFF};

    private final AlertDialog.Builder builder;
    private final Context context;
    private int selected;
    private e onSelected;

    private b_2(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /** Title. */
    public b_2 a(int title) {
        builder.setTitle(title);
        return this;
    }

    /** Initial colour. */
    public b_2 b(int color) {
        selected = color;
        return this;
    }

    /**
     * The wheel type is ignored here, while the library draws its colour wheel in the chosen
     * style.
     */
    public b_2 a(com.flask.colorpicker.c_2.a_2 wheelType) {
        return this;
    }

    /** The lightness and alpha sliders; this picker has none. */
    public b_2 a(boolean sliders) {
        return this;
    }

    /** Density of the wheel; this picker shows a fixed row. */
    public b_2 c(int density) {
        return this;
    }

    public b_2 a(e listener) {
        onSelected = listener;
        return this;
    }

    public b_2 a(int text, final a_2 listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // allColors here is always the twelve basic colours, not the picker's own colour
                // list as in the library.
                Integer[] all = new Integer[BASIC.length];
                for (int i = 0; i < BASIC.length; i++) all[i] = BASIC[i];
                listener.a(dialog, selected, all);
            }
        });
        return this;
    }

    public b_2 a(int text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * The library builds a colour wheel; this builds a scrolling row of swatches: three shades of
     * the initial colour, e.g. value 1.0 gives 1.0, 0.7 and 0.4 (never below 0.2), then the basic
     * colours.
     */
    public AlertDialog a() {
        LinearLayout row = new LinearLayout(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        float[] hsv = new float[3];
        Color.colorToHSV(selected, hsv);
        int[] colors = new int[BASIC.length + 3];
        for (int i = 0; i < 3; i++) {
            colors[i] = Color.HSVToColor(new float[]{hsv[0], hsv[1], Math.max(0.2f, hsv[2] - 0.3f * i)});
        }
        System.arraycopy(BASIC, 0, colors, 3, BASIC.length);
        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = color;
                    if (onSelected != null) onSelected.a(color);
                }
            });
            row.addView(swatch, params);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        builder.setView(scroll);
        return builder.create();
    }
}
