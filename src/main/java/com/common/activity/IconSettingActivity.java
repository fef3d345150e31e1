/*
 * Lets the user pick the edge handle's icon, style, colours, sizes and transparency. The icon grid
 * and colour swatches are built in code. Each choice is committed to EasyController's shared
 * preferences and then announced by a broadcast, so listeners read the new value. The saved values
 * are read once, in onCreate, to set the starting state, and choosing an icon also switches the
 * style to the icon style.
 */
package com.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgePeopleService;

/**
 * The edge handle: its icon, its style (bar, circle, icon or gesture strips), the colours of the
 * circle, the bar and the icon, the circle and bar sizes, and its transparency. Each change is
 * saved and sent to the edge service.
 */
public class IconSettingActivity extends AppCompatActivity {
    /** The built-in handle icons; select_which_edge_icon indexes them (10000 + n: online icon n). */
    public static final int[] d = {R.drawable.edge_icon_0, R.drawable.edge_icon_1, R.drawable.edge_icon_2,
            R.drawable.edge_icon_3, R.drawable.edge_icon_4, R.drawable.edge_icon_5};

    /** The style keys, one a style button; the bar is the style with none of them set. */
    private static final String[] STYLE_KEYS = {"edge_type_is_circle", "edge_type_is_pink_love", "edge_type_is_gesture"};
    /**
     * Runs parallel to STYLE_KEYS: the button at index i stands for the key at index i, and the
     * loops in onCreate and chooseStyle rely on that order.
     */
    private static final int[] STYLE_BUTTONS = {R.id.icon_style_circle, R.id.icon_style_icon, R.id.icon_style_gesture};

    private SharedPreferences prefs;
    private RadioGroup styles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_setting);
        prefs = EasyController.getInstance().prefs;
        GridLayout icons = (GridLayout) findViewById(R.id.icon_grid);
        // 64 dp in pixels per grid cell, with a sixth of it as padding on every side: at density 3
        // that is 192 px with 32 px of padding.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < d.length; i++) {
            final int index = i;
            ImageView icon = new ImageView(this);
            icon.setImageResource(d[i]);
            icon.setPadding(size / 6, size / 6, size / 6, size / 6);
            icon.setOnClickListener(v -> chooseIcon(index));
            icons.addView(icon, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
        styles = (RadioGroup) findViewById(R.id.icon_style);
        // The bar is checked as the default, and each saved key then checks its own button, so if
        // more than one key is true the last in STYLE_KEYS wins.
        styles.check(R.id.icon_style_bar);
        for (int i = 0; i < STYLE_KEYS.length; i++) {
            if (prefs.getBoolean(STYLE_KEYS[i], false)) {
                styles.check(STYLE_BUTTONS[i]);
            }
        }
        // null matches no key, so chooseStyle writes all three keys false and checks the bar.
        findViewById(R.id.icon_style_bar).setOnClickListener(v -> chooseStyle(null));
        for (int i = 0; i < STYLE_KEYS.length; i++) {
            final String key = STYLE_KEYS[i];
            findViewById(STYLE_BUTTONS[i]).setOnClickListener(v -> chooseStyle(key));
        }
        colours(R.id.icon_circle_colours, "color_edge_position");
        colours(R.id.icon_bar_colours, "color_edge_position_for_edge");
        colours(R.id.icon_icon_colours, "color_edge_position_for_pink");
        // The sizes are stored as floats but the slider works in ints, so the saved value is
        // truncated when it is shown.
        bind(R.id.icon_circle_size, (int) prefs.getFloat("size_circle", AppHelper.circleSize), progress -> {
            prefs.edit().putFloat("size_circle", progress).commit();
            changed("com.edgeapp.edge.icon.change_size_circle");
        });
        bind(R.id.icon_bar_size, (int) prefs.getFloat("size_edge", AppHelper.edgeSize), progress -> {
            prefs.edit().putFloat("size_edge", progress).commit();
            changed("com.edgeapp.edge.icon.change_size_circle");
        });
        bind(R.id.icon_alpha, prefs.getInt("alpha_edge", AppHelper.handleAlpha), progress -> {
            prefs.edit().putInt("alpha_edge", progress).commit();
            changed("com.edgeapp.edge.icon.change_alpha");
        });
    }

    /** The handle shows built-in icon n. */
    void chooseIcon(int n) {
        prefs.edit().putInt("select_which_edge_icon", n).commit();
        // This is the icon style's key, so picking an icon also selects that style and sends its
        // broadcast.
        chooseStyle("edge_type_is_pink_love");
    }

    /** Sets the style whose key is given (null: the bar) and clears the others. */
    void chooseStyle(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        int button = R.id.icon_style_bar;
        for (int i = 0; i < STYLE_KEYS.length; i++) {
            // Every key is written, and only the chosen one is true, so at most one style stays
            // set. A key outside STYLE_KEYS clears them all.
            editor.putBoolean(STYLE_KEYS[i], STYLE_KEYS[i].equals(key));
            if (STYLE_KEYS[i].equals(key)) {
                button = STYLE_BUTTONS[i];
            }
        }
        // A single commit comes before the broadcast, so a listener reading the preferences sees
        // the new style.
        editor.commit();
        styles.check(button);
        changed("com.edgeapp.edge.icon.change");
    }

    /** Fills a row with the edge service's colours (each once); a tap saves its index under key. */
    private void colours(int rowId, final String key) {
        final LinearLayout row = (LinearLayout) findViewById(rowId);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int[] palette = EdgePeopleService.colorPalette;
        for (int i = 0; i < palette.length; i++) {
            // A colour seen earlier in the palette is skipped, so each colour gets one swatch and
            // the stored index is that of its first occurrence.
            if (firstIndexOf(palette, palette[i]) != i) {
                continue;
            }
            final int index = i;
            ImageView swatch = new ImageView(this);
            android.graphics.drawable.GradientDrawable colour = new android.graphics.drawable.GradientDrawable();
            colour.setColor(palette[i]);
            colour.setStroke(1 + size / 28, 0xFF9E9E9E); // so that white shows on the white screen
            swatch.setBackground(colour);
            // The tag holds the palette index, not the child position. When duplicates are skipped
            // the two differ, and mark() compares tags.
            swatch.setTag(i);
            swatch.setOnClickListener(v -> {
                prefs.edit().putInt(key, index).commit();
                mark(row, index);
                changed("com.edgeapp.edge.icon.change_color");
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 4;
            row.addView(swatch, params);
        }
        // Marks the saved index, or 0 when none is saved. An index whose colour was skipped as a
        // duplicate matches no tag, so no swatch gets the mark.
        mark(row, prefs.getInt(key, 0));
    }

    /**
     * Searches linearly for the first position of value. The loop ends because callers take value
     * from the same array.
     */
    private static int firstIndexOf(int[] values, int value) {
        int i = 0;
        while (values[i] != value) {
            i++;
        }
        return i;
    }

    /** The chosen colour's swatch carries the check mark. */
    private static void mark(LinearLayout row, int index) {
        for (int i = 0; i < row.getChildCount(); i++) {
            ImageView swatch = (ImageView) row.getChildAt(i);
            // The boxed tag is compared by value. Image resource 0 clears the check from every
            // other swatch.
            swatch.setImageResource(Integer.valueOf(index).equals(swatch.getTag()) ? R.drawable.ic_check : 0);
        }
    }

    private void changed(String action) {
        sendBroadcast(new Intent(action));
    }

    private interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * The progress is set before the listener is attached, so the initial value triggers no save
     * or broadcast.
     */
    private void bind(int id, int value, final ProgressListener listener) {
        SeekBar bar = (SeekBar) findViewById(id);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags save. A progress of 0 is raised to 1, so a stored size or
                    // alpha is never 0.
                    listener.onProgress(Math.max(progress, 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
