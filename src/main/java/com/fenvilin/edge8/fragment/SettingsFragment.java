/*
 * Builds a settings screen as a single RecyclerView item. onAttach caches the host activity, the
 * shared preferences and editor owned by the EasyController application, and a ViewAnimator.
 * onCreateView installs an adapter whose one view holder calls initViews, which finds every row,
 * gives it a title and icon, and sets this fragment as its listener. Row clicks come back through
 * onPreferenceChange, which matches the row key against string resources and literal keys and
 * opens the matching screen, system page or service. refreshSwitches syncs the notification and
 * overlay switches with system state, and the static pendingTip plus messageHandler pass toast
 * text to the ToastPresenter.
 */
package com.fenvilin.edge8.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.common.AppHelper;
import com.common.NewPermissionActivity;
import com.common.ViewAnimator;
import com.common.activity.Activity_support_activity;
import com.common.activity.AppEdgeActivity;
import com.common.activity.ContactActivity;
import com.common.activity.EdgePanelsActivity;
import com.common.activity.Effect_select_activity;
import com.common.activity.IconSettingActivity;
import com.common.activity.PrivacyPolicyActivity;
import com.common.data.app.EasyController;
import com.common.tool.PermissionUtil;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.glide.ImageLoader;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.tip.ToastPresenter;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.garraren.edgelighting.EdgeConfig;
import com.garraren.edgelighting.EdgeLightingSettingActivity;
import com.garraren.edgelighting.ForeHeadSettingActivity;
import com.garraren.edgelighting.RoundCornerSettingActivity;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.ColorNotificationActivity;
import com.fenvilin.edge8.EdgePeopleService;

import midevia.com.shipin.bean.SplashImage;
import midevia.com.shipin.bean.SplashList;
import midevia.com.shipin.network.ApiCallback;
import midevia.com.shipin.network.DataApi;
import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.yrom.screenrecorder.MainActivity;

/**
 * Main settings screen; all items are shown in a single RecyclerView row.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingsFragment extends Fragment
        implements PreferenceItemView.OnPreferenceChangeListener {


    /**
     * Cached in onAttach; startIfResolvable and canResolve fetch their own PackageManager instead
     * of reading this field.
     */
    private PackageManager packageManager;
    /**
     * Editor owned by the EasyController application; commits here change the same store that
     * prefs reads.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Created in onAttach. onPause cancels its animations and the banner click flashes through it,
     * so onPause depends on onAttach having run.
     */
    private ViewAnimator loader;
    private View rootView;

    /**
     * Host activity set in onAttach. Every launch, preference read and system query goes through
     * it, and several branches cast it to NavigationDrawerMain.
     */
    protected Activity activity;
    private SharedPreferences prefs;

    private RecyclerView recyclerView;

    /**
     * Rows found by id in initViews; each of these and the three switches reports clicks to
     * onPreferenceChange, which tells them apart by key, not by field.
     */
    private PreferenceItemView rateItem;
    private PreferenceItemView downloadItem;
    private PreferenceItemView scoreItem;
    private PreferenceItemView gestureItem;
    private PreferenceItemView swipeItem;
    private PreferenceItemView loginItem;
    private PreferenceItemView themeItem;
    private PreferenceItemView widgetItem;
    private PreferenceItemView settingsItem;
    private PreferenceItemView fontItem;
    private PreferenceItemView classifyItem;
    private PreferenceItemView ringtoneItem;
    private PreferenceItemView musicItem;
    private PreferenceItemView wallpaperItem;
    private PreferenceItemView recordItem;
    private PreferenceItemView launcherItem;
    private PreferenceItemView backupItem;
    private PreferenceItemView menuItem;
    private PreferenceItemView floatViewItem;
    private PreferenceItemView foreheadItem;
    private PreferenceItemView cornerItem;
    /**
     * notificationSwitch and overlaySwitch are set by refreshSwitches from system state, not from
     * stored preferences.
     */
    private SwitchPreferenceView notificationSwitch;
    private SwitchPreferenceView overlaySwitch;
    private SwitchPreferenceView listenerSwitch;
    private ImageView bannerImage;
    private ImageView suggestImage;
    /**
     * Shown while drawing over other apps is not allowed and hidden once it is; clicking it opens
     * NewPermissionActivity.
     */
    private View permissionRow;
    /**
     * Created in onCreateView only when an activity is attached; the handler shows no toast while
     * it is null.
     */
    private ToastPresenter adHelper;

    /**
     * The visibility of these two rows is decided from stored flags in initViews.
     */
    View edgeLightingRow;
    View suggestRow;

    /**
     * Static text waiting to be toasted. requestOverlayPermission fills it, and the handler clears
     * it after showing it, so a later message with no new text shows nothing.
     */
    public static String pendingTip = "";
    /**
     * Bound to the looper of the thread that creates the fragment. Any message, whatever its
     * content, toasts pendingTip once. The handler is also passed to
     * AppHelper.checkAutoRunPermission and is cleared in onDestroy.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (pendingTip != null && adHelper != null) {
                    if (!TextUtils.isEmpty(pendingTip)) {
                        adHelper.show(pendingTip);
                        pendingTip = "";
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = activity;
            // The application object must be an EasyController; otherwise the cast fails, the
            // error is logged and the remaining fields stay unset.
            this.prefs = ((EasyController) this.activity.getApplicationContext()).prefs;
            this.prefsEditor = ((EasyController) this.activity.getApplicationContext()).prefsEditor;
            this.packageManager = this.activity.getPackageManager();
            loader = new ViewAnimator();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not an Activity fails this cast, and the exception is only logged.
            this.activity = (Activity) context;
            this.prefs = ((EasyController) this.activity.getApplicationContext()).prefs;
            this.prefsEditor = ((EasyController) this.activity.getApplicationContext()).prefsEditor;
            this.packageManager = this.activity.getPackageManager();
            loader = new ViewAnimator();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from an earlier call is detached from its old parent before a fresh one is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        rootView = inflater.inflate(R.layout.aq, container, false);

        try {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            // A single column makes the grid act as a vertical list, and because getItemCount
            // returns 1 the list holds the whole settings layout as one item.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
            recyclerView.setLayoutManager(layoutManager);
            // Rows are set up when the RecyclerView creates its holder, after this method returns.
            // If refreshSwitches runs before that, its null rows throw inside its try block and
            // the error is only logged.
            SettingsAdapter adapter = new SettingsAdapter(activity);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            if (activity != null) {
                adHelper = new ToastPresenter(activity);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return rootView;
    }

    /**
     * Adapter for exactly one item. It inflates the whole settings layout and binds nothing,
     * because the holder's constructor does all the wiring.
     */
    private class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> {


        private Context context;

        public SettingsAdapter(Activity context) {
            this.context = context;
        }

        @Override
        public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Falls back to the parent's context when the adapter was built with a null activity.
            if (context == null) {
                context = parent.getContext();
            }
            View view = null;

            // Two specific application package names get one layout; every other package gets the
            // other.
            if (EasyController.getInstance().getPackageName().equals("com.fenvilin.edgelighting") ||
                    EasyController.getInstance().getPackageName().equals("com.fenvilin.edgelighting10")) {
                view = LayoutInflater.from(context).inflate(R.layout.ap, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.ao, parent, false);
            }

            //create the view holder.
            SettingsViewHolder viewHolder = new SettingsViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SettingsViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // There is only one item and binding is empty, so initViews runs once for each holder
            // that is created.
            return 1;
        }
    }

    /**
     * Wiring runs from the constructor, so a newly created holder points all of the fragment's row
     * fields at its own views.
     */
    private class SettingsViewHolder extends RecyclerView.ViewHolder {
        public SettingsViewHolder(View v) {
            super(v);
            initViews(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads system state each time the fragment returns, because overlay or notification
        // access may have changed in system settings in the meantime.
        refreshSwitches();
    }

    @Override
    public void onPause() {
        super.onPause();
        loader.cancelAnimations();
    }

    @Override
    public void onDestroy() {
        try {
            // Drops queued toast messages so that none is handled after the fragment is destroyed.
            messageHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.onDestroy();
    }

    /**
     * Finds every row in the inflated layout and sets its title, icon, listener and visibility,
     * then loads the suggestion image and syncs the switches. It reads prefs directly, so onAttach
     * must already have set it.
     */
    private void initViews(final View view) {
        permissionRow = view.findViewById(R.id.yy);
        permissionRow.setOnClickListener(v -> {
            Intent permission = new Intent(activity, NewPermissionActivity.class);
            startActivity(permission);
        });
        rateItem = (PreferenceItemView) view.findViewById(R.id.ov);
        overlaySwitch = (SwitchPreferenceView) view.findViewById(R.id.p1);
        downloadItem = (PreferenceItemView) view.findViewById(R.id.oc);
        scoreItem = (PreferenceItemView) view.findViewById(R.id.o_);
        gestureItem = (PreferenceItemView) view.findViewById(R.id.sm);
        swipeItem = (PreferenceItemView) view.findViewById(R.id.sh);
        loginItem = (PreferenceItemView) view.findViewById(R.id.sf);
        themeItem = (PreferenceItemView) view.findViewById(R.id.sn);
        widgetItem = (PreferenceItemView) view.findViewById(R.id.s8);
        settingsItem = (PreferenceItemView) view.findViewById(R.id.sc);
        fontItem = (PreferenceItemView) view.findViewById(R.id.sa);
        classifyItem = (PreferenceItemView) view.findViewById(R.id.s7);
        edgeLightingRow = view.findViewById(R.id.j1);

        suggestRow = view.findViewById(R.id.xi);

        ringtoneItem = (PreferenceItemView) view.findViewById(R.id.se);
        // The ringtone row is hidden when BadgeTabExampleActivity.isRecentVersion() returns true.
        if (BadgeTabExampleActivity.isRecentVersion()) {
            ringtoneItem.setVisibility(View.GONE);
        } else {
            ringtoneItem.setVisibility(View.VISIBLE);
        }

        musicItem = (PreferenceItemView) view.findViewById(R.id.sj);
        wallpaperItem = (PreferenceItemView) view.findViewById(R.id.sd);
        recordItem = (PreferenceItemView) view.findViewById(R.id.sl);
        // API 23 and above shows the record row; lower levels hide it.
        if (Build.VERSION.SDK_INT >= 23) {
            recordItem.setVisibility(View.VISIBLE);
        } else {
            recordItem.setVisibility(View.GONE);
        }


        launcherItem = (PreferenceItemView) view.findViewById(R.id.s9);
        backupItem = (PreferenceItemView) view.findViewById(R.id.sg);

        menuItem = (PreferenceItemView) view.findViewById(R.id.te);
        listenerSwitch = (SwitchPreferenceView) view.findViewById(R.id.s_);
        notificationSwitch = (SwitchPreferenceView) view.findViewById(R.id.o9);
        floatViewItem = (PreferenceItemView) view.findViewById(R.id.oa);
        cornerItem = (PreferenceItemView) view.findViewById(R.id.sk);
        foreheadItem = (PreferenceItemView) view.findViewById(R.id.sb);
        bannerImage = (ImageView) view.findViewById(R.id.zh);


        // Titles come from string resources, except three: the download row appends a fixed
        // suffix, the theme row joins two strings with a space, and the forehead row uses literal
        // text.
        rateItem.setTitle(R.string.n3);
        downloadItem.setTitle(getString(R.string.k2) + " App");
        scoreItem.setTitle(R.string.bg);
        gestureItem.setTitle(R.string.tt);
        swipeItem.setTitle(R.string.mb);
        loginItem.setTitle(R.string.q8);
        themeItem.setTitle(getString(R.string.pc) + " " + getString(R.string.sx));
        widgetItem.setTitle(R.string.pr);
        settingsItem.setTitle(R.string.rs);
        fontItem.setTitle(R.string.fj);
        classifyItem.setTitle(R.string.pp);
        ringtoneItem.setTitle(R.string.bu);
        musicItem.setTitle(R.string.o2);
        wallpaperItem.setTitle(R.string.h);
        recordItem.setTitle(R.string.of);
        launcherItem.setTitle(R.string.qe);
        backupItem.setTitle(R.string.m9);
        menuItem.setTitle(R.string.el);
        listenerSwitch.setTitle(R.string.lg);
        overlaySwitch.setTitle(R.string.g2);
        notificationSwitch.setTitle(R.string.mq);
        floatViewItem.setTitle(R.string.c_);
        cornerItem.setTitle(R.string.bq);
        foreheadItem.setTitle("Forehead");

        rateItem.setOnPreferenceChangeListener(this);
        downloadItem.setOnPreferenceChangeListener(this);
        scoreItem.setOnPreferenceChangeListener(this);
        gestureItem.setOnPreferenceChangeListener(this);
        swipeItem.setOnPreferenceChangeListener(this);
        loginItem.setOnPreferenceChangeListener(this);
        themeItem.setOnPreferenceChangeListener(this);
        widgetItem.setOnPreferenceChangeListener(this);
        settingsItem.setOnPreferenceChangeListener(this);
        fontItem.setOnPreferenceChangeListener(this);
        classifyItem.setOnPreferenceChangeListener(this);
        ringtoneItem.setOnPreferenceChangeListener(this);
        musicItem.setOnPreferenceChangeListener(this);
        wallpaperItem.setOnPreferenceChangeListener(this);
        recordItem.setOnPreferenceChangeListener(this);
        launcherItem.setOnPreferenceChangeListener(this);
        backupItem.setOnPreferenceChangeListener(this);
        menuItem.setOnPreferenceChangeListener(this);
        listenerSwitch.setOnPreferenceChangeListener(this);
        overlaySwitch.setOnPreferenceChangeListener(this);
        notificationSwitch.setOnPreferenceChangeListener(this);
        floatViewItem.setOnPreferenceChangeListener(this);
        cornerItem.setOnPreferenceChangeListener(this);
        foreheadItem.setOnPreferenceChangeListener(this);

        //star_rate
        rateItem.setmIcon(R.drawable.ic_star_rate);
        //download
        downloadItem.setIconWithBackground(R.drawable.download_little, AppHelper.colorPalette[2]);
        // Background colours are taken from AppHelper.colorPalette by index. The indices used here
        // run from 0 to 7, so the palette needs at least eight entries.
        scoreItem.setIconWithBackground(R.drawable.setting_score_icon, AppHelper.colorPalette[5]);
        gestureItem.setIconWithBackground(R.drawable.setting_gesture_icon, AppHelper.colorPalette[3]);
        swipeItem.setIconWithBackground(R.drawable.setting_gesture_icon, AppHelper.colorPalette[3]);
        loginItem.setIconWithBackground(R.drawable.launcher_menu_login, AppHelper.colorPalette[0]);
        themeItem.setIconWithBackground(R.drawable.launcher_menu_theme_wallpaper, AppHelper.colorPalette[7]);
        widgetItem.setIconWithBackground(R.drawable.launcher_menu_add_widget, AppHelper.colorPalette[6]);
        settingsItem.setmIcon(R.drawable.icon_setting_icon_2);
        fontItem.setIconWithBackground(R.drawable.font_select, AppHelper.colorPalette[5]);
        classifyItem.setIconWithBackground(R.drawable.setting_classify_icon, AppHelper.colorPalette[4]);
        musicItem.setmIcon(R.drawable.music_icon);
        //wallpaper
        wallpaperItem.setmIcon(R.drawable.wallpaper_change_more);
        //record
        recordItem.setmIcon(R.drawable.ic_record_item);
        ringtoneItem.setIconWithBackground(R.drawable.ring_menu, AppHelper.colorPalette[3]);
        launcherItem.setIconWithBackground(R.drawable.launcher_menu_launcher_setting, AppHelper.colorPalette[2]);
        backupItem.setIconWithBackground(R.drawable.account_item_backup, AppHelper.colorPalette[1]);
        //menu
        menuItem.setmIcon(R.drawable.menu_settings);
        listenerSwitch.setmIcon(R.drawable.menu_settings);
        //notification_setting_icon
        notificationSwitch.setmIcon(R.drawable.notification_setting_icon);
        floatViewItem.setIconWithBackground(R.drawable.setting_float_view_icon, AppHelper.colorPalette[3]);
        overlaySwitch.setIconWithBackground(R.drawable.launcher_menu_add_widget, AppHelper.colorPalette[2]);
        cornerItem.setmIcon(R.drawable.round_corner_setting);
        foreheadItem.setIconWithBackground(R.drawable.iphonex_title, AppHelper.colorPalette[2]);

        try {
            // Both animated images load the same animation. A failure to find the view or load the
            // animation is logged and skips only this block.
            ImageView shortcutImage = (ImageView) view.findViewById(R.id.pq);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.b2);
            shortcutImage.startAnimation(anim);
            shortcutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent photos = new Intent(activity, BadgeTabExampleActivity.class);
                        startActivity(photos);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            suggestImage = (ImageView) view.findViewById(R.id.pp);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.b2);
            suggestImage.startAnimation(anim);
            suggestImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The stored "app_suggest" value overrides AppHelper.appSuggest. An empty
                        // value opens the wallpaper activity instead of the store page.
                        AppHelper.appSuggest = prefs.getString("app_suggest", AppHelper.appSuggest);

                        if (!TextUtils.isEmpty(AppHelper.appSuggest)) {
                            AppHelper.openPlayStorePage(activity, AppHelper.appSuggest);
                        } else {
                            Intent photos = new Intent(activity, BadgeTabExampleActivity.class);
                            startActivity(photos);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

            // The suggestion list is cached as JSON together with its save time. It is fetched
            // again when the cache is empty or older than 24 * 60 * 60 * 1000 = 86,400,000 ms,
            // which is one day.
            final Gson gson = new Gson();
            String str = prefs.getString("SuggestListStr", "");
            // With no stored time the default is the current time, which makes the age about zero;
            // in that case only an empty cache triggers a fetch.
            long lastTimeStamp = EasyController.getInstance().prefs.getLong("SuggestListStrTime", System.currentTimeMillis());
            if (TextUtils.isEmpty(str) || System.currentTimeMillis() - lastTimeStamp > 24 * 60 * 60 * 1000) {
                // On success a non-empty list is cached and shown. A null or empty result changes
                // nothing, and a failure is only logged.
                DataApi.fetchSuggest(new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuggestList((SplashList) result);
                    }

                    public void handleSuggestList(SplashList splashList) {
                        try {
                            if (splashList != null && splashList.getItems() != null && splashList.getItems().size() != 0) {
                                try {
                                    if (prefsEditor != null) {
                                        // The list and its timestamp are written in two separate
                                        // commits, list first.
                                        prefsEditor.putString("SuggestListStr", gson.toJson(splashList));
                                        prefsEditor.commit();
                                        //save time stamp
                                        prefsEditor.putLong("SuggestListStrTime", System.currentTimeMillis());
                                        prefsEditor.commit();
                                    }
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }

                                showSuggestImage(splashList, suggestImage);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onFail(Exception exception) {
                        ThrowableExtension.printStackTrace(exception);
                    }
                });
            } else {
                // Cached path: the stored JSON is parsed back into a SplashList without a network
                // call.
                SplashList suggestList = gson.fromJson(str, SplashList.class);
                showSuggestImage(suggestList, suggestImage);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Each show flag is read from prefs with AppHelper's current value as the default and
        // written back into AppHelper, so a stored value wins when one exists.
        AppHelper.show_app_screen_setting = prefs.getBoolean("show_app_screen_setting", AppHelper.show_app_screen_setting);
        if (AppHelper.show_app_screen_setting || AppHelper.isRatedByUser) {
            classifyItem.setVisibility(View.VISIBLE);
        } else {
            classifyItem.setVisibility(View.GONE);
        }
        AppHelper.show_edge_lighting_setting = prefs.getBoolean("show_edge_lighting_setting", AppHelper.show_edge_lighting_setting);
        // The edge lighting row shows if any one of these holds: the stored flag, a rating by the
        // user, an enabled EdgeConfig mode, or one of two package names.
        if (AppHelper.show_edge_lighting_setting || AppHelper.isRatedByUser ||
                EdgeConfig.enabled || EdgeConfig.roundCornerMode || EdgeConfig.imageEnabled
                || activity.getPackageName().equals("com.fenvilin.edgelighting")
                || activity.getPackageName().equals("com.fenvilin.edgelighting10")) {
            edgeLightingRow.setVisibility(View.VISIBLE);
        } else {
            edgeLightingRow.setVisibility(View.GONE);
        }
        AppHelper.show_new_app_suggest_setting_advert = prefs.getBoolean("show_new_app_suggest_setting_advert", AppHelper.show_new_app_suggest_setting_advert);
        // The suggestion row shows only when the flag is on, the user has not rated, and more than
        // half of pageTimeout minutes have passed since first run. For example, with pageTimeout
        // 10 the limit is 60000 * 10 * 0.5 = 300,000 ms, which is five minutes.
        if (AppHelper.show_new_app_suggest_setting_advert && !AppHelper.isRatedByUser) {
            long currentTimestamp = System.currentTimeMillis();
            // If start_time was never stored, the default is the current time, so the elapsed time
            // is near zero and the row stays hidden.
            AppHelper.firstRunTime = prefs.getLong("start_time", currentTimestamp);
            AppHelper.pageTimeout = prefs.getInt("facebook_full_advert_begin", AppHelper.pageTimeout);
            if (System.currentTimeMillis() - AppHelper.firstRunTime > 60000 * AppHelper.pageTimeout * 0.5F) {
                suggestRow.setVisibility(View.VISIBLE);
            } else {
                suggestRow.setVisibility(View.GONE);
            }
        } else {
            suggestRow.setVisibility(View.GONE);
        }
        AppHelper.show_font_select_dialog = prefs.getBoolean("show_font_select_dialog", AppHelper.show_font_select_dialog);

        // The font item is shown only while the stored flag is set and AppHelper.selectedFont is
        // 0.
        if (AppHelper.show_font_select_dialog && AppHelper.selectedFont == 0) {
            fontItem.setVisibility(View.VISIBLE);
        } else {
            fontItem.setVisibility(View.GONE);
        }
        // Called here as well as in onResume, because the switches exist only once this method has
        // found them.
        refreshSwitches();

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    loader.flashView(bannerImage);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Shows one list item per call and rotates through the list: the stored index is taken modulo
     * the list size, then that position plus one is stored. For example, with 3 items and a stored
     * 7, item 7 % 3 = 1 is shown and 8 is saved, so the next call shows item 2.
     */
    private void showSuggestImage(SplashList splashList, ImageView image) {
        try {
            if (splashList == null || splashList.getItems() == null || splashList.getItems().size() == 0) {
                return;
            }
            List<SplashImage> items = splashList.getItems();
            int whichToShow = prefs.getInt("showSuggestWhich", 0) % items.size();
            String encodeUrl = splashList.getItems().get(whichToShow).getUrl();
            // Item URLs are stored encoded and decoded here. A result that does not start with
            // http returns before loading and before the index advances, so the same item is tried
            // again next time.
            String decodedUrl = AesEncodeUtil.testDecrypt(encodeUrl);
            if (!decodedUrl.startsWith("http")) {
                return;
            }
            ImageLoader.getInstance().load(decodedUrl, image);
            prefsEditor.putInt("showSuggestWhich", whichToShow + 1);
            prefsEditor.commit();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Copies system state into the two switches. The overlay result also toggles permissionRow, so
     * the prompt row disappears once drawing over apps is allowed.
     */
    private void refreshSwitches() {
        try {
            if (isNotificationListenerEnabled()) {
                notificationSwitch.setChecked(true);
            } else {
                notificationSwitch.setChecked(false);
            }
            if (isOverlayGranted()) {
                overlaySwitch.setChecked(true);
                permissionRow.setVisibility(View.GONE);
            } else {
                overlaySwitch.setChecked(false);
                permissionRow.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Below API 23 overlay drawing counts as allowed; any error counts as not allowed.
     */
    private boolean isOverlayGranted() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                return Settings.canDrawOverlays(activity.getApplicationContext());
            } else {
                return true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of flattened
     * component names, and returns true if any entry belongs to this app's package. For example,
     * "a.b/.X:pkg/.Y" with package "pkg" splits into two entries and the second one matches.
     * Entries that cannot be parsed are skipped; an empty setting or any error gives false.
     */
    private boolean isNotificationListenerEnabled() {
        try {
            String packageName = activity.getPackageName();
            final String flat = Settings.Secure.getString(activity.getContentResolver(),
                    "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flat)) {
                final String[] names = flat.split(":");
                for (int i = 0; i < names.length; i++) {
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null) {
                        if (TextUtils.equals(packageName, cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Checks up to 30 running services for one whose class name contains EdgePeopleService and
     * whose package name contains this app's package; matching is by substring, not equality. Only
     * SecurityException is caught, so other exceptions reach the caller.
     */
    public boolean isServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            java.util.List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(30);


            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).service.getClassName().toString().contains("EdgePeopleService") &&
                        infos.get(i).service.getPackageName().toString().contains(activity.getPackageName())) {
                    return true;
                }
            }

            return false;
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * Starts the intent only if some activity resolves it with MATCH_DEFAULT_ONLY. When none does,
     * nothing is launched and no exception is thrown.
     */
    private void startIfResolvable(Intent intent) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Runs the same resolution check as startIfResolvable but returns the answer, using the given
     * context's PackageManager.
     */
    private boolean canResolve(Context context, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Handles three cases. On API 23 and above without permission, it opens the overlay settings
     * page for this package, or queues a hint when no activity handles that page. On API 23 and
     * above with permission, it queues a confirmation. Below API 23, it queues the hint and opens
     * the app details screen if PermissionUtil reports no grant. Queued text is toasted only when
     * show is true.
     */
    private void requestOverlayPermission(Context context, boolean show) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(context)) {
                    try {
                        Class clazz = Settings.class;
                        // The action name is read by reflection from the constant declared on
                        // Settings; any reflection failure is logged and nothing opens.
                        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

                        Intent intent = new Intent(field.get(null).toString());
                        // NEW_TASK lets the passed context start the activity even when that
                        // context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));

                        boolean resolvable = canResolve(context, intent);
                        if (resolvable) {
                            context.startActivity(intent);
                        } else {
                            String name = getString(R.string.g2);
                            String pm0 = getString(R.string.m0);
                            // The tip is built as HTML markup and handed to the handler through
                            // the static field.
                            pendingTip = "Please give <b>" + "\"" + name + "\"" + "</b>" + " " + pm0;
                            if (show) {
                                Message m = Message.obtain();
                                // The message content does not matter, because the handler reads
                                // pendingTip.
                                messageHandler.sendMessage(m);
                            }
                        }

                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    pendingTip = "<font color=\"#00bf12\">" + "Have given   ^ _ ^" + "</font>";
                    if (show) {
                        Message m = Message.obtain();
                        messageHandler.sendMessage(m);
                    }
                }
            } else {
                String name = getString(R.string.g2);
                String pm0 = getString(R.string.m0);
                pendingTip = "Please give <b>" + "\"" + name + "\"" + "</b>" + " " + pm0;
                if (show) {
                    Message m = Message.obtain();
                    messageHandler.sendMessage(m);
                }
                // request permission.
                if (!PermissionUtil.isGranted(context)) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Within this below-23 path, API 9 and above uses the application details
                    // action, while API 8 and below addresses the settings app's details component
                    // directly by class name and extra.
                    if (Build.VERSION.SDK_INT >= 9) {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                    }
                    // This launch goes through the fragment's startActivity, not through the
                    // passed context as the API 23 path does.
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Dispatches a row click by its key. A row with no key returns false at once. Otherwise the
     * key is logged as an analytics event and compared against each key in turn. The notification
     * access, overlay, rounded corner, ringtone, live wallpaper, screen recorder and forehead
     * branches return false, as do unknown keys; the other branches return true.
     */
    @Override
    public boolean onPreferenceChange(PreferenceItemView preference, Object newValue) {

        final String key = preference.getKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            HashMap<String, String> hashMap = new HashMap();
            hashMap.put("key", key);
            // Throwable is caught so that an analytics error cannot stop the dispatch.
            AnalyticsHelper.logEventWithAttributes("MainSettingOnClick", hashMap);
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
        if (key.equals(getString(R.string.g8))) {
            try {
                // Both branches request the same notification listener settings action; only when
                // EdgeConfig.isLollipopMr1OrLater() is true is NEW_TASK added.
                if (EdgeConfig.isLollipopMr1OrLater()) {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIfResolvable(intent);
                } else {
                    startIfResolvable(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (key.equals("key_font")) {
            // key_font is accepted without any action.
            return true;
        } else if (key.equals("key_auto_run")) {
            try {
                // Receives messageHandler, whose messages toast whatever pendingTip holds.
                AppHelper.checkAutoRunPermission(activity, messageHandler);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.h6))) {
            try {
                requestOverlayPermission(activity, true);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (key.equals(getString(R.string.gf))) {
            // newValue is cast to boolean and stored in AppHelper.contact3d. When it is on,
            // EdgePeopleService is started only if isServiceRunning finds no running instance;
            // when it is off, the service is stopped.
            AppHelper.contact3d = (boolean) newValue;
            if (AppHelper.contact3d) {
                if (!isServiceRunning()) {
                    EdgePeopleService.startService(activity);
                }
            } else {
                Intent intent = new Intent(activity, EdgePeopleService.class);
                activity.stopService(intent);
            }
            return true;
        } else if (key.equals(getString(R.string.h5))) {
            try {
                AppHelper.openStoreListing(activity);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.gv))) {
            try {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.gw))) {
            // Casts the host to NavigationDrawerMain; under any other host the exception is logged
            // and nothing happens.
            try {
                ((NavigationDrawerMain) activity).openDrawerPage();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.gb))) {
            try {
                // Opens the URI held in a string resource with ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.m2)));
                startActivity(intent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals("key_advance")) {
            try {
                ((NavigationDrawerMain) activity).openAdvanceSettings();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.gt))) {
            // contact us
            try {
                startActivity(new Intent(activity, ContactActivity.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.h7))) {
            try {
                startActivity(new Intent(activity, Effect_select_activity.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.gd))) {
            // edge panels
            try {
                startActivity(new Intent(activity, EdgePanelsActivity.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.gj))) {
            //icon style
            try {
                startActivity(new Intent(activity, IconSettingActivity.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.g_))) {
            // edge apps setting
            try {
                startActivity(new Intent(activity, AppEdgeActivity.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.gr))) {
            //music
            try {
                startActivity(new Intent(activity, SplashActivity.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.ge))) {
            try {
                startActivity(new Intent(activity, ColorNotificationActivity.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals(getString(R.string.gu))) {
            try {
                startActivity(new Intent(activity, Activity_support_activity.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        } else if (key.equals("key_rounded_corner")) {
            try {
                //show round corner settings
                Intent intent = new Intent(activity, RoundCornerSettingActivity.class);
                // These settings screens are launched through the activity, not through the
                // fragment's startActivity.
                activity.startActivity(intent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (key.equals("key_ringtone")) {
            try {
                //show ringtone settings
                ((NavigationDrawerMain) activity).tabSwitcher.selectTab(3);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (key.equals("key_livewallpaper")) {
            try {
                Intent photos = new Intent(activity, BadgeTabExampleActivity.class);
                startActivity(photos);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (key.equals("key_screenrecorder")) {
            try {
                Intent photos = new Intent(activity, MainActivity.class);
                startActivity(photos);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (key.equals("key_forehead")) {
            try {
                //show forehead settings
                Intent intent = new Intent(activity, ForeHeadSettingActivity.class);
                activity.startActivity(intent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (key.equals("key_switch")) {
            // edge lighting
            try {
                Intent intent = new Intent(activity, EdgeLightingSettingActivity.class);
                activity.startActivity(intent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        }
        return false;
    }
}
