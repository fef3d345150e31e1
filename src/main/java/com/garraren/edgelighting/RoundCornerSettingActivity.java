/*
 * Shows the rounded-corner settings screen: an enable switch, a color picker, a radius field and
 * one switch per screen corner. Each change is written to a static EdgeConfig field and announced
 * with the EdgeConfig.roundCornerChangeAction broadcast so listeners can reload. On entry the
 * screen decides whether to show an ad view, using the same preference keys and counter as
 * ForeHeadSettingActivity.
 */
package com.garraren.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.ads.InterstitialAdHelper;
import com.garraren.edgelighting.preference.ColorPickerPreferenceView;
import com.garraren.edgelighting.preference.EditPreferenceView;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;
import com.fenvilin.control_center.R;

public class RoundCornerSettingActivity extends AppCompatActivity implements PreferenceItemView.OnPreferenceChangeListener {
    public static final String TAG = "RoundCornerSettingActivity";

    private EditPreferenceView radiusPreference;
    private ColorPickerPreferenceView colorPreference;
    private SwitchPreferenceView topLeftSwitch;
    private SwitchPreferenceView topRightSwitch;
    private SwitchPreferenceView bottomLeftSwitch;
    private SwitchPreferenceView bottomRightSwitch;
    private SwitchPreferenceView enableSwitch;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private InterstitialAdHelper pageTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //使状态栏透明
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // API 19 to 22 get translucent bars, while API 23 and above draw the layout behind
        // transparent bars. This all runs before setContentView, as requestWindowFeature requires.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        View llayoutTitleBar = findViewById(R.id.a5n);
        if (Build.VERSION.SDK_INT >= 19) {
            llayoutTitleBar.setVisibility(View.VISIBLE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.rh);

        prefs = ((EasyController) getApplicationContext()).preferences;
        editor = ((EasyController) getApplicationContext()).editor;

        // initViews reads the stored enable flag through prefs, so prefs must be assigned first.
        initViews();
        try {
            View lyAdMob = findViewById(R.id.n8);
            AppHelper.isWallpaperApplied = prefs.getBoolean("show_activity_support_gift_advert", AppHelper.isWallpaperApplied);
            AppHelper.defaultIconSize = prefs.getInt("show_activity_support_gift_advert_frequent", AppHelper.defaultIconSize);
            int nCount = prefs.getInt("activity_support_activity_enter_time", 1);
            // Shown only when the in-memory purchase flag is false, the ad flag is on and the
            // entry count is a multiple of the frequency. For example, a frequency of 4 shows it
            // on the fourth and eighth entry. A frequency of 0 throws in the modulo, and the catch
            // then skips the counter update.
            if (!AppHelper.isRatedByUser && AppHelper.isWallpaperApplied && nCount % AppHelper.defaultIconSize == 0) {
                lyAdMob.setVisibility(View.VISIBLE);
            } else {
                lyAdMob.setVisibility(View.GONE);
            }
            nCount = nCount + 1;
            // Shares the "activity_support_activity_enter_time" counter with
            // ForeHeadSettingActivity, so entering either screen advances the same count.
            editor.putInt("activity_support_activity_enter_time", nCount);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pageTracker = new InterstitialAdHelper(this, RoundCornerSettingActivity.TAG);
    }

    /**
     * Looks up the seven preference views, gives each a title, an icon and this activity as change
     * listener. It then sets the enable switch from the value stored under R.string.h4.
     */
    private void initViews() {
        radiusPreference = (EditPreferenceView) findViewById(R.id.p0);
        colorPreference = (ColorPickerPreferenceView) findViewById(R.id.oy);
        topLeftSwitch = (SwitchPreferenceView) findViewById(R.id.oi);
        topRightSwitch = (SwitchPreferenceView) findViewById(R.id.ox);
        bottomLeftSwitch = (SwitchPreferenceView) findViewById(R.id.oh);
        bottomRightSwitch = (SwitchPreferenceView) findViewById(R.id.ow);
        enableSwitch = (SwitchPreferenceView) findViewById(R.id.ob);
        radiusPreference.setTitle(R.string.n0);
        colorPreference.setTitle(R.string.dc);
        colorPreference.setShowAlpha(true);
        topLeftSwitch.setTitle(R.string.rn);
        topRightSwitch.setTitle(R.string.ro);
        bottomLeftSwitch.setTitle(R.string.ct);
        bottomRightSwitch.setTitle(R.string.cu);
        enableSwitch.setTitle(R.string.e7);
        radiusPreference.setOnPreferenceChangeListener(this);
        colorPreference.setOnPreferenceChangeListener(this);
        topLeftSwitch.setOnPreferenceChangeListener(this);
        topRightSwitch.setOnPreferenceChangeListener(this);
        bottomLeftSwitch.setOnPreferenceChangeListener(this);
        bottomRightSwitch.setOnPreferenceChangeListener(this);
        enableSwitch.setOnPreferenceChangeListener(this);

        // The radius view starts with AppHelper.defaultValues[4] as its shown value.
        radiusPreference.setIconAndValue(R.drawable.launcher_menu_launcher_setting, AppHelper.defaultValues[4]);
        colorPreference.setmIcon(R.drawable.icon_setting_icon_2);
        topLeftSwitch.setmIcon(R.drawable.left_top);
        topRightSwitch.setmIcon(R.drawable.right_top);
        bottomLeftSwitch.setmIcon(R.drawable.left_bottom);
        bottomRightSwitch.setmIcon(R.drawable.right_bottom);
        enableSwitch.setmIcon(R.drawable.menu_settings);

        //init ui
        EdgeConfig.roundCornerMode = prefs.getBoolean(RoundCornerSettingActivity.this.getString(R.string.h4), EdgeConfig.roundCornerMode);
        if (EdgeConfig.roundCornerMode) {
            enableSwitch.setChecked(true);
        } else {
            enableSwitch.setChecked(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, giving the ad helper a chance each time the screen returns.
        pageTracker.maybeShowFullAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageTracker.release();
    }

    @Override
    public boolean onPreferenceChange(PreferenceItemView preference, Object newValue) {
        final String key = preference.getKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (key.equals(RoundCornerSettingActivity.this.getString(R.string.gl))) {
            EdgeConfig.roundedCornerTopLeft = (Boolean) newValue;
            refreshRoundCorner();
            return true;
        } else if (key.equals(RoundCornerSettingActivity.this.getString(R.string.gz))) {
            EdgeConfig.roundedCornerTopRight = (Boolean) newValue;
            refreshRoundCorner();
            return true;
        } else if (key.equals(RoundCornerSettingActivity.this.getString(R.string.gk))) {
            EdgeConfig.roundedCornerBottomLeft = (Boolean) newValue;
            refreshRoundCorner();
            return true;
        } else if (key.equals(RoundCornerSettingActivity.this.getString(R.string.gy))) {
            EdgeConfig.roundedCornerBottomRight = (Boolean) newValue;
            refreshRoundCorner();
            return true;
        } else if (key.equals(RoundCornerSettingActivity.this.getString(R.string.h1))) {
            EdgeConfig.roundCornerColor = (Integer) newValue;
            refreshRoundCorner();
            return true;
        } else if (key.equals(RoundCornerSettingActivity.this.getString(R.string.h3))) {
            // An invalid radius returns false without touching the summary or EdgeConfig.
            if (isValidRadius((String) newValue)) {
                preference.setSummary(String.valueOf(newValue));
                // The entered value is in dp and is scaled by screen density to pixels. For
                // example, "12" at density 2.0 gives 24.0.
                EdgeConfig.roundCornerRadius = Integer.parseInt(String.valueOf(newValue)) * getResources().getDisplayMetrics().density;
                refreshRoundCorner();
                return true;
            }
            return false;
        } else if (key.equals(RoundCornerSettingActivity.this.getString(R.string.h4))) {
            EdgeConfig.roundCornerMode = (Boolean) newValue;
            refreshEnabledState();
            return true;
        }
        return false;
    }

    private boolean isValidRadius(String text) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches parseInt.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // The accepted range is 1 to 50. Input that is not a number is rejected.
        try {
            int radius = Integer.parseInt(text);
            return radius > 0 && radius <= 50;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Re-syncs the enable switch from EdgeConfig and broadcasts. Exceptions are printed and not
     * rethrown, so onPreferenceChange still returns true.
     */
    private void refreshRoundCorner() {
        try {
            enableSwitch.setChecked(EdgeConfig.roundCornerMode);
            sendBroadcast(new Intent(EdgeConfig.roundCornerChangeAction));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does the same two steps as refreshRoundCorner and is called only for the enable key.
     */
    private void refreshEnabledState() {
        try {
            enableSwitch.setChecked(EdgeConfig.roundCornerMode);
            sendBroadcast(new Intent(EdgeConfig.roundCornerChangeAction));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
