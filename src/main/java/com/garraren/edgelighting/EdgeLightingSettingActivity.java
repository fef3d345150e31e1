/*
 * Builds the edge lighting settings screen from six preference rows and a list of launchable apps.
 * Each row loads its own stored value. As the rows' shared listener, this activity checks each new
 * value and copies it into the static EdgeConfig fields before the row stores it; a false return
 * makes the row keep its old value. Tapping an app row adds or removes its package in a
 * space-separated list kept both in the preferences and in AppHelper.lightingPackages.
 */
package com.garraren.edgelighting;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;
import com.garraren.edgelighting.preference.ColorPickerPreferenceView;
import com.garraren.edgelighting.preference.EditPreferenceView;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;

import java.util.List;

/**
 * Edge lighting: on/off, waking the screen, the border's width, colours and duration, and the
 * apps whose notifications light the edge.
 */
public class EdgeLightingSettingActivity extends AppCompatActivity implements PreferenceItemView.OnPreferenceChangeListener {
    /**
     * Launcher activities in the order the package manager returned them; toggleApp reads this
     * list from the end.
     */
    private List<ResolveInfo> apps;
    private AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_lighting_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.edge_lighting_title);

        SwitchPreferenceView enable = (SwitchPreferenceView) findViewById(R.id.lighting_enable);
        enable.setTitle(R.string.edge_lighting_enable);
        enable.setmIcon(R.drawable.menu_settings);
        SwitchPreferenceView wake = (SwitchPreferenceView) findViewById(R.id.lighting_wake);
        wake.setTitle(R.string.edge_lighting_wake);
        wake.setmIcon(R.drawable.menu_settings);
        EditPreferenceView stroke = (EditPreferenceView) findViewById(R.id.lighting_stroke);
        stroke.setTitle(R.string.edge_lighting_stroke);
        // 10 is only the fallback: a row with a key shows its stored string instead.
        stroke.setIconAndValue(R.drawable.launcher_menu_launcher_setting, "10");
        ColorPickerPreferenceView start = (ColorPickerPreferenceView) findViewById(R.id.lighting_start_color);
        start.setTitle(R.string.edge_lighting_start_color);
        start.setmIcon(R.drawable.icon_setting_icon_2);
        ColorPickerPreferenceView end = (ColorPickerPreferenceView) findViewById(R.id.lighting_end_color);
        end.setTitle(R.string.edge_lighting_end_color);
        end.setmIcon(R.drawable.icon_setting_icon_2);
        EditPreferenceView duration = (EditPreferenceView) findViewById(R.id.lighting_duration);
        duration.setTitle(R.string.edge_lighting_duration);
        duration.setIconAndValue(R.drawable.launcher_menu_launcher_setting, "5");
        // Listeners are attached after the rows have loaded their stored values, so loading never
        // reaches onPreferenceChange.
        for (PreferenceItemView row : new PreferenceItemView[]{enable, wake, stroke, start, end, duration}) {
            row.setOnPreferenceChangeListener(this);
        }
        // Re-reads both switches with EdgeConfig's current fields as the fallback, replacing the
        // row's own android:defaultValue fallback; setChecked does not call the listener, so
        // EdgeConfig is not changed here.
        enable.setChecked(EasyController.getInstance().prefs.getBoolean(getString(R.string.gq), EdgeConfig.enabled));
        wake.setChecked(EasyController.getInstance().prefs.getBoolean(getString(R.string.h8), EdgeConfig.wakeScreen));

        Intent launchers = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        apps = getPackageManager().queryIntentActivities(launchers, 0);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Each app row's tag holds its position, which the click hands to toggleApp.
        adapter = new AppListAdapter(this, apps, 0, v -> toggleApp((Integer) v.getTag()));
        list.setAdapter(adapter);
    }

    /** Adds the app at the row to the lighting list, or takes it off. Rows list the apps reversed. */
    private void toggleApp(int position) {
        // Row positions run backwards over apps: with 10 apps, row 0 is apps.get(9) and row 9 is
        // apps.get(0).
        String pkg = apps.get(apps.size() - 1 - position).activityInfo.packageName;
        String names = EasyController.getInstance().prefs.getString("packageNamesLighting", AppHelper.lightingPackages);
        // Entries are matched with a space on each side, so a name that is only part of a longer
        // one is not hit: with names " a b ", toggling b gives " a " and toggling c gives " a b c
        // ".
        names = names.contains(" " + pkg + " ") ? names.replace(" " + pkg + " ", " ") : names + pkg + " ";
        // Keeps the static copy in step with the stored one.
        AppHelper.lightingPackages = names;
        EasyController.getInstance().prefsEditor.putString("packageNamesLighting", names).commit();
        adapter.notifyItemChanged(position);
    }

    @Override
    public boolean onPreferenceChange(PreferenceItemView preference, Object newValue) {
        String key = preference.getKey();
        float density = getResources().getDisplayMetrics().density;
        // Each branch matches the row's key; a key that matches none is accepted as it is.
        if (key.equals(getString(R.string.gq))) {
            EdgeConfig.enabled = (Boolean) newValue;
        } else if (key.equals(getString(R.string.h8))) {
            EdgeConfig.wakeScreen = (Boolean) newValue;
        } else if (key.equals(getString(R.string.gm))) {
            EdgeConfig.startColor = (Integer) newValue;
        } else if (key.equals(getString(R.string.gn))) {
            EdgeConfig.endColor = (Integer) newValue;
        } else if (key.equals(getString(R.string.go))) {
            // Returning false makes the edit row keep its old text and store nothing.
            if (!isNumberIn((String) newValue, 1, 50)) {
                return false;
            }
            // The entry counts density-independent pixels: 10 at density 2.0 gives 20 pixels.
            EdgeConfig.strokeWidth = Integer.parseInt((String) newValue) * density;
        } else if (key.equals(getString(R.string.gp))) {
            if (!isNumberIn((String) newValue, 1, 60)) {
                return false;
            }
            // Seconds to milliseconds: 5 gives 5000.
            EdgeConfig.animDuration = Integer.parseInt((String) newValue) * 1000;
        }
        return true;
    }

    private static boolean isNumberIn(String text, int min, int max) {
        // The four-character limit keeps parseInt from overflowing, and the digits-only check
        // rejects a sign or a decimal point. "75" passes both checks but then fails the 1 to 50
        // range for the stroke.
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text) || text.length() > 4) {
            return false;
        }
        int value = Integer.parseInt(text);
        return value >= min && value <= max;
    }
}
