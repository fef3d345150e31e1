package com.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;

/**
 * The edge handle: its icon, the circle and bar sizes, and its transparency. Each change is saved
 * and sent to the edge service.
 */
public class IconSettingActivity extends AppCompatActivity {
    /** The built-in handle icons; select_which_edge_icon indexes them (10000 + n: online icon n). */
    public static final int[] d = {R.drawable.edge_icon_0, R.drawable.edge_icon_1, R.drawable.edge_icon_2,
            R.drawable.edge_icon_3, R.drawable.edge_icon_4, R.drawable.edge_icon_5};

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_setting);
        prefs = EasyController.getInstance().prefs;
        GridLayout icons = (GridLayout) findViewById(R.id.icon_grid);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < d.length; i++) {
            final int index = i;
            ImageView icon = new ImageView(this);
            icon.setImageResource(d[i]);
            icon.setPadding(size / 6, size / 6, size / 6, size / 6);
            icon.setOnClickListener(v -> chooseIcon(index));
            icons.addView(icon, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
        bind(R.id.icon_circle_size, (int) prefs.getFloat("size_circle", 40f), progress -> {
            prefs.edit().putFloat("size_circle", progress).commit();
            changed("com.edgeapp.edge.icon.change_size_circle");
        });
        bind(R.id.icon_bar_size, (int) prefs.getFloat("size_edge", 120f), progress -> {
            prefs.edit().putFloat("size_edge", progress).commit();
            changed("com.edgeapp.edge.icon.change_size_circle");
        });
        bind(R.id.icon_alpha, prefs.getInt("alpha_edge", 255), progress -> {
            prefs.edit().putInt("alpha_edge", progress).commit();
            changed("com.edgeapp.edge.icon.change_alpha");
        });
    }

    /** The handle shows built-in icon n. */
    void chooseIcon(int n) {
        prefs.edit().putInt("select_which_edge_icon", n)
                .putBoolean("edge_type_is_gesture", true)
                .putBoolean("edge_type_is_circle", false)
                .putBoolean("edge_type_is_pink_love", false).commit();
        changed("com.edgeapp.edge.icon.change");
    }

    private void changed(String action) {
        sendBroadcast(new Intent(action));
    }

    private interface ProgressListener {
        void onProgress(int progress);
    }

    private void bind(int id, int value, final ProgressListener listener) {
        SeekBar bar = (SeekBar) findViewById(id);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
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
