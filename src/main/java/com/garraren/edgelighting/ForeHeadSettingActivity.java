/*
 * Shows the settings screen for the forehead image: an on/off switch, a color picker and a
 * three-column grid of styles. Any style numbered 1 or higher needs a stored purchase flag. Each
 * change goes into static EdgeConfig fields and is announced with the
 * EdgeConfig.foreheadChangeAction broadcast. The chosen style is also stored under
 * "forehead_which". Picking a locked style opens a buy dialog, which starts BillingHelper setup.
 * The billing callbacks then store ownership under "have_buy_static" and queue a result message,
 * which the Handler shows from pendingMessage.
 */
package com.garraren.edgelighting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.VipActivity;
import com.common.data.app.EasyController;
import com.common.tool.BillingHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.ads.InterstitialAdHelper;
import com.common.tool.tip.ToastPresenter;
import com.garraren.edgelighting.preference.ColorPickerPreferenceView;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;
import com.fenvilin.control_center.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for the buy dialog's button, as the receiver of BillingHelper's
 * callbacks and as the change listener for both preference views.
 */
public class ForeHeadSettingActivity extends AppCompatActivity implements View.OnClickListener, GoogleIABListener, PreferenceItemView.OnPreferenceChangeListener {
    public static final String TAG = "ForeHeadSettingActivity";

    private SwitchPreferenceView switchPreference;
    private ColorPickerPreferenceView colorPicker;
    private RecyclerView recyclerView;
    private StyleListAdapter adapter;
    /**
     * Pixel width of one grid cell. It is computed in initViews from the screen width and passed
     * to StyleListAdapter.
     */
    private int itemWidth;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private InterstitialAdHelper pageTracker;
    /**
     * Comes from the same EasyController preferences and editor as prefs and editor, so purchase
     * flags and display settings live in one store.
     */
    private SharedPreferences buyPrefs;
    private SharedPreferences.Editor buyEditor;

    /**
     * Set to null in onDestroy, so isProductOwned, onActivityResult and onClick check for null
     * before using it.
     */
    public BillingHelper iabUtil = null;
    public ArrayList<String> skuList = null;
    private ToastPresenter messageHelper;
    /**
     * Text for the next message the handler shows. Billing callbacks and onClick set it before
     * posting an empty Message, and it is reset to "" once shown.
     */
    private String pendingMessage;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * which is the main thread. Messages carry no data and the handler reads pendingMessage when
     * it runs. So if two messages are posted before it runs, the first shows the latest text and
     * the second finds an empty string and returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                if (pendingMessage == null || messageHelper == null || TextUtils.isEmpty(pendingMessage)) {
                    return;
                }
                messageHelper.show(pendingMessage);
                pendingMessage = "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //使状态栏透明
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 19 to 22 the status and navigation bars are made translucent. From API 23 those
        // flags are cleared and the layout is drawn behind fully transparent bars instead.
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
        // requestWindowFeature must come before content is set, which is why the window setup
        // above runs before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        View llayoutTitleBar = findViewById(R.id.a5n);
        // Shown only on API 19 and above, the levels where the window setup above lets content run
        // under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            llayoutTitleBar.setVisibility(View.VISIBLE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setup top title
        setTitle(R.string.fk);

        prefs = ((EasyController) getApplicationContext()).preferences;
        editor = ((EasyController) getApplicationContext()).editor;

        // initViews reads EdgeConfig.imageEnabled through prefs, so prefs and editor must be
        // assigned first.
        initViews();
        try {
            View lyAdMob = findViewById(R.id.n8);
            AppHelper.isWallpaperApplied = prefs.getBoolean("show_activity_support_gift_advert", AppHelper.isWallpaperApplied);
            AppHelper.defaultIconSize = prefs.getInt("show_activity_support_gift_advert_frequent", AppHelper.defaultIconSize);
            int nCount = prefs.getInt("activity_support_activity_enter_time", 1);
            // The ad view shows only when the in-memory purchase flag is false, the stored ad flag
            // is on and the entry count is a multiple of the stored frequency. For example, a
            // frequency of 3 with the count starting at 1 shows it on the third, sixth and ninth
            // entry. A frequency of 0 makes the modulo throw, and the catch then skips both the
            // visibility change and the counter update.
            if (!AppHelper.isRatedByUser && AppHelper.isWallpaperApplied && nCount % AppHelper.defaultIconSize == 0) {
                lyAdMob.setVisibility(View.VISIBLE);
            } else {
                lyAdMob.setVisibility(View.GONE);
            }
            // The counter goes up on every entry, whether or not the ad showed.
            // RoundCornerSettingActivity uses the same key, so entering either screen advances one
            // shared count.
            nCount = nCount + 1;
            editor.putInt("activity_support_activity_enter_time", nCount);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Used in onResume to possibly show a full-screen ad and released in onDestroy.
        pageTracker = new InterstitialAdHelper(this, ForeHeadSettingActivity.TAG);

        buyPrefs = ((EasyController) getApplicationContext()).preferences;
        buyEditor = ((EasyController) getApplicationContext()).editor;
        // The list holds one product id. Ownership checks, queries and purchases all refer to this
        // same AppHelper.defaultItemId.
        skuList = new ArrayList<>();
        skuList.add(AppHelper.defaultItemId);
        iabUtil = new BillingHelper(this, skuList);
        messageHelper = new ToastPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageTracker.release();
        try {
            // Drops any queued message so the handler does not try to show text after the activity
            // is destroyed.
            if (handler != null) handler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (iabUtil != null) {
            // Disposed and then set to null, which is the state the null checks elsewhere rely on.
            iabUtil.dispose();
            iabUtil = null;
        }
    }

    private void initViews() {
        switchPreference = (SwitchPreferenceView) findViewById(R.id.og);
        colorPicker = (ColorPickerPreferenceView) findViewById(R.id.oe);
        switchPreference.setTitle(R.string.fk);
        colorPicker.setTitle(R.string.dc);
        colorPicker.setShowAlpha(true);
        switchPreference.setOnPreferenceChangeListener(this);
        colorPicker.setOnPreferenceChangeListener(this);
        switchPreference.setmIcon(R.drawable.menu_settings);
        colorPicker.setmIcon(R.drawable.icon_setting_icon_2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Ten dp is converted to pixels and subtracted four times, once for each gap around and
        // between the three columns. For example, at density 3.0 the padding is 30 px, so a 1080
        // px screen leaves 960 px, or 320 px per cell.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        float width = getScreenWidth() - 4 * padding;
        itemWidth = (int) (width / 3);
        adapter = new StyleListAdapter(ForeHeadSettingActivity.this, itemWidth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked cell's tag is read as an Integer style number. Style 0 is always
                // selectable.
                int tag = (Integer) v.getTag();
                if (tag >= 1) {
                    // The purchase flag is reread from preferences on each click, so a purchase
                    // stored by buyProductCall or queryProductsCall takes effect at once.
                    AppHelper.isRatedByUser = buyPrefs.getBoolean("have_buy_static", AppHelper.isRatedByUser);
                    if (!AppHelper.isRatedByUser) {
                        // 需要购买
                        showBuyDialog();
                        return;
                    }
                }
                // The static field and the stored "forehead_which" value change together. The grid
                // is then redrawn with the new choice and listeners are told to reload.
                EdgeConfig.imageId = tag;
                editor.putInt("forehead_which", tag);
                editor.commit();
                adapter.notifyDataSetChanged();
                notifyForeheadChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        //init ui
        EdgeConfig.imageEnabled = prefs.getBoolean(ForeHeadSettingActivity.this.getString(R.string.gi), EdgeConfig.imageEnabled);
        if (EdgeConfig.imageEnabled) {
            switchPreference.setChecked(true);
        } else {
            switchPreference.setChecked(false);
        }
    }

    /**
     * Kept so a repeated showBuyDialog call can dismiss the earlier dialog, and so the billing
     * callbacks and onClick can close it.
     */
    private AlertDialog dialog = null;

    public void showBuyDialog() {
        // When the "gotoNewVip" preference is set, VipActivity opens instead and no billing setup
        // or dialog happens.
        boolean gotoNewVip = EasyController.getInstance().preferences.getBoolean("gotoNewVip", false);
        if (gotoNewVip) {
            startActivity(new Intent(ForeHeadSettingActivity.this, VipActivity.class));
            return;
        }
        // Cleared here and set true only by a successful queryProductsCall. onClick therefore
        // starts a purchase only after the product query for this setup has come back.
        AppHelper.isRateShown = false;
        iabUtil.startSetup(ForeHeadSettingActivity.this.getString(R.string.g7));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.b6, null);
        builder.setView(view);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
        TextView titileText = (TextView) view.findViewById(R.id.a7n);
        StringBuffer buff = new StringBuffer();
        // Builds an HTML list, one line per item separated by <br/>, inside a single font tag.
        // Html.fromHtml turns it into styled text.
        buff.append("<font color=\"#484848\"> ").append("  " + getString(R.string.b1) + "       ^ _ ^<br/> ").append("  " + getString(R.string.k3) + " " + getString(R.string.q8) + "       ^ _ ^<br/> ").
                append("  " + getString(R.string.k3) + " " + getString(R.string.pp) + "       ^ _ ^<br/> ").append("  " + getString(R.string.k3) + " " + getString(R.string.dc) + "       ^ _ ^<br/> ").
                append("  " + getString(R.string.k3) + " " + getString(R.string.rb) + "       ^ _ ^<br/> ").append("  " + getString(R.string.k3) + " " + getString(R.string.sx) + "       ^ _ ^<br/> ").append("  " + "Remove Advert        ^ _ ^").append("</font>").toString();
        String title = buff.toString();
        Spanned content = Html.fromHtml(title);
        titileText.setText(content);
        TextView button = (TextView) view.findViewById(R.id.a7b);
        // A tap on the dialog's button comes back to this activity's onClick, which decides
        // whether to start a purchase.
        button.setOnClickListener(ForeHeadSettingActivity.this);
    }

    /**
     * Returns the default display's width in pixels, which initViews uses to size the grid cells.
     */
    public int getScreenWidth() {
        Context context = this.getApplicationContext();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point.x;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the ad helper gets a chance each time the screen comes back.
        pageTracker.maybeShowFullAd();
    }

    @Override
    public boolean onPreferenceChange(PreferenceItemView preference, Object newValue) {
        final String key = preference.getKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (key.equals(ForeHeadSettingActivity.this.getString(R.string.gg))) {
            EdgeConfig.imageColor = (Integer) newValue;
            notifyForeheadChanged();
            return true;
        } else if (key.equals(ForeHeadSettingActivity.this.getString(R.string.gi))) {
            EdgeConfig.imageEnabled = (Boolean) newValue;
            notifyForeheadChanged();
            return true;
        }
        return false;
    }

    private void notifyForeheadChanged() {
        try {
            // The switch is set again from EdgeConfig so it stays in step when the change came
            // from somewhere other than the switch.
            switchPreference.setChecked(EdgeConfig.imageEnabled);
            sendBroadcast(new Intent(EdgeConfig.foreheadChangeAction));  // 通知Forehead
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when billing has been disposed or the check throws, so callers treat those
     * cases as not owned.
     */
    public boolean isProductOwned(String productId) {
        try {
            return iabUtil != null ? iabUtil.isPurchased(productId) : false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void initIABCall(boolean success) {
    }

    /**
     * Runs after the product query started by setup. On success it marks the query as done through
     * isRateShown, reads ownership of the default item and stores it under "have_buy_static". It
     * also closes the buy dialog if the item is already owned. A failure or exception leaves
     * isRateShown false, so onClick keeps showing the Google Play hint.
     */
    @Override
    public void queryProductsCall(boolean success, String productId) {
        try {
            if (success) {
                AppHelper.isRateShown = true;
                AppHelper.isRatedByUser = isProductOwned(AppHelper.defaultItemId);
                if (buyEditor != null) {
                    buyEditor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                    buyEditor.commit();
                }
                if (AppHelper.isRatedByUser) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                AppHelper.isRateShown = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.isRateShown = false;
        }
    }

    /**
     * Both outcomes store the ownership flag and queue a message through the handler. Analytics
     * logs successes only, and its own exception is caught separately so it cannot skip the stored
     * flag or the message.
     */
    @Override
    public void buyProductCall(boolean success, String orderId) {
        try {
            if (success) {
                AppHelper.isRatedByUser = true;
                if (buyEditor != null) {
                    buyEditor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                    buyEditor.commit();
                }
                pendingMessage = new StringBuilder().append("<font color=\"#00bf12\">").append("Buy Success").append("</font>").append("  ,  ^ _ ^").toString();
                android.os.Message msg = android.os.Message.obtain();
                handler.sendMessage(msg);
                try {
                    AnalyticsHelper.logEventWithAttribute("Advance", "success", ForeHeadSettingActivity.TAG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                AppHelper.isRatedByUser = false;
                if (buyEditor != null) {
                    buyEditor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                    buyEditor.commit();
                }
                pendingMessage = new StringBuilder().append("<font color=\"#00bf12\">").append("Buy Fail,please try again").append("</font>").append("  ,  ^ _ ^").toString();
                android.os.Message msg = android.os.Message.obtain();
                handler.sendMessage(msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the stored ownership only when the callback reports success. A failed call leaves the
     * flag as it was.
     */
    @Override
    public void destroyOrderCall(boolean success, String orderId) {
        if (success) {
            AppHelper.isRatedByUser = false;
            if (buyEditor != null) {
                buyEditor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                buyEditor.commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 is passed to the billing helper's IAB helper so it can finish the
        // purchase flow. Other codes are left to the superclass.
        if (requestCode == 10001) {
            try {
                if (iabUtil == null || iabUtil.getIabHelper() == null) return;
                // 将 onActivityResult 的结果转发给 IABUtil
                if (iabUtil.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                    Log.d("iab", "onActivityResult handled by IABUtil.");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Either id starts a purchase only when setup is done, the product query has succeeded and
        // the item is not already owned. Otherwise a Google Play hint is queued, and the dialog is
        // then dismissed.
        if (id == R.id.a7b || id == R.id.a7j) {
            if (iabUtil != null) {
                if (iabUtil.isSetupDone() && AppHelper.isRateShown) {
                    if (!isProductOwned(AppHelper.defaultItemId)) iabUtil.purchase(AppHelper.defaultItemId);
                } else {
                    pendingMessage = new StringBuilder().append("Please ").append("<font color=\"#00bf12\">").append("install and open Google Play").append("</font>").append(" and connect network, ^ _ ^").toString();
                    android.os.Message msg = android.os.Message.obtain();
                    handler.sendMessage(msg);
                    // 未连接Google Play
                }
            } else {
                pendingMessage = new StringBuilder().append("Please ").append("<font color=\"#00bf12\">").append("install and open Google Play").append("</font>").append(" and connect network ,  ^ _ ^").toString();
                android.os.Message msg = android.os.Message.obtain();
                handler.sendMessage(msg);
                // 提醒安装Google Play
            }
            dialog.dismiss();
        }
    }
}
