package com.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.data.contacts.ContactInfo;
import com.fenvilin.control_center.R;

/**
 * App-wide settings and state. Each settings field mirrors a stored preference; its initial value
 * is the default the code reads that preference with.
 */
public class AppHelper {

    /** have_buy_static: the premium purchase. */
    public static boolean isRatedByUser = false;
    /** support_splash_advert: the splash waits 5 s with a skip countdown. */
    public static boolean isPromptEnabled = true;

    /** Screen width in pixels, 0 until a screen measures it. */
    public static int displayWidth;
    /** Screen height in pixels, 0 until a screen measures it. */
    public static int displayHeight;

    /** The people-edge slots. */
    public static ContactInfo[] peopleSlots = new ContactInfo[10];
    /** people_edge_3_4_5: people slots 3 to 5 are free. */
    public static boolean peopleSlots3To5Free;

    /** start_time: when the app first ran (ms). */
    public static long firstRunTime;
    /** facebook_full_advert_begin: minutes after the first run before full-screen ads. */
    public static int pageTimeout = 5;
    /** facebook_full_advert_frequent: hours between full-screen ads. */
    public static float scaleFactor = 1f;
    /** facebook_full_showtime_day: full-screen ads a day at most. */
    public static int columnCount = 3;
    /** facebook_full_day: the day of the month of the last count. */
    public static int scrollOffset;
    /** facebook_full_day_time: full-screen ads shown that day. */
    public static int frameDelay;
    /** show_facebook_advert_new: Facebook full-screen ads are on. */
    public static boolean isEnabledFlag = true;
    /** adv_success: an ad has been opened at least once. */
    public static boolean isConnected;
    /** music_enter_time: visits counted for the every-Nth-visit ad. */
    public static int tileCount;
    /** show_full_advert_frequent_clean_weather_music_activity: an ad every this many visits (at least 1). */
    public static int fullHeight = 3;
    /** Ads are on; the premium purchase turns them off separately. */
    public static boolean isTouchEnabled = true;
    /** show_wallpaper_slide_advert: native ads in the lists are on. */
    public static boolean isWallpaperSet = true;

    /** shuffle_from_server: online grids show their items in random order. */
    public static boolean shuffleFromServer;
    /** show_online_icon_full_advert: a full-screen ad after an online edge icon is chosen. */
    public static boolean isPinned;
    /** Theme previews show a native ad cell. */
    public static boolean isVisibleHint = true;

    /** local_wallpaper: the file the edge uses as its wallpaper. */
    public static String localWallpaperPath = "";
    /** local_wallpaper_enable: the edge uses that file. */
    public static boolean localWallpaperEnabled;
    /** edge_wallpaper_web_enable: the edge uses a downloaded wallpaper. */
    public static boolean webWallpaperEnabled;
    /** support_wallpaper: the edge uses a built-in wallpaper. */
    public static boolean builtInWallpaperEnabled;

    /** edge_type_is_circle: the edge handle is a circle. */
    public static boolean handleIsCircle;
    /** edge_type_is_pink_love: the edge handle is the chosen icon (built-in or online). */
    public static boolean handleIsIcon;
    /** edge_type_is_gesture: no handle; four thin strips along the screen's edges take the swipe. */
    public static boolean handleIsGesture;
    /** select_which_edge_icon: the chosen icon; 10000 + n is online icon n. */
    public static int selectedEdgeIcon;
    /** alpha_edge: the handle's alpha, 0 to 255. */
    public static int handleAlpha = 255;
    /** The handle alpha a newly chosen icon starts with. */
    public static int defaultHandleAlpha = 255;

    /** packageNamesLighting: the apps whose notifications light the edge, as " pkg1 pkg2 ". */
    public static String lightingPackages = " ";

    /** show_activity_support_gift_advert: a gift ad on the settings screens. */
    public static boolean isWallpaperApplied;
    /** show_activity_support_gift_advert_frequent: the gift ad every this many visits (at least 1). */
    public static int defaultIconSize = 3;
    /** The premium product. */
    public static String defaultItemId = "strong.item01";
    /** Billing is set up and its products known. */
    public static boolean isRateShown;
    /** Default values of the settings rows; [4] is the screen-corner radius in dp. */
    public static String[] defaultValues = {"", "", "", "", "15"};

    /** The colour swatches, the first colours the edge draws with. */
    public static int[] colorPalette = {-955103, -1396735, -9392626, -16732001, -15750429, -971158, -1, -6543440};
    /** Screen width in pixels, as the colour notification screen measured it. */
    public static int screenWidth;
    /** The real screen height in pixels (with the navigation bar). */
    public static int realDisplayHeight;
    /** The real height is taller than the usable one: there is a navigation bar. */
    public static boolean hasNavigationBar;
    /** use_context_menu: the banner row on the colour notification screen. */
    public static boolean hasShownBanner;
    /** support_edge_notifaction: colour notification is on. */
    public static boolean colorNotificationEnabled;
    /** right_notification, left_notification, bottom_notification: the edges that flash. */
    public static boolean isRepeatMode;
    public static boolean isAutoSave;
    public static boolean isOfflineMode;
    /** support_for_all: every call flashes. */
    public static boolean flashAllCalls;
    /** support_call_out: outgoing calls flash too. */
    public static boolean flashOutgoingCalls;
    /** color_notification_position: the chosen colour swatch. */
    public static int colorNotificationPosition;

    /** which_font: the font of the edge texts (see FontLoader). */
    public static int selectedFont;

    /** The place names of the location (admin area and locality). */
    public static String lastAdminArea;
    public static String lastLocality;
    /** Latitude and longitude of the location, as decimal text. */
    public static String lastLatitude;
    public static String lastLongitude;
    /** Whether the cleaner shows its native ad (remote config and pref show_clean_activity_advert). */
    public static boolean show_clean_activity_advert = true;
    /** Whether the online music list shows its native ad (remote config and pref show_music_advert). */
    public static boolean show_music_advert = true;
    /** Remote config and pref show_music_list_advert_native; read, not yet used by a screen. */
    public static boolean show_music_list_advert_native = true;
    /** Whether sound effects play (pref have_yinxiao). */
    public static boolean soundEffectsOn = true;
    /** Hours between weather refreshes (remote config and pref weather_refresh_time). */
    public static int weather_refresh_time = 1;
    /** The weather service key used when no weather server entry is known; none is shipped. */
    public static String defaultWeatherKey = "";
    /** The colour of the edge texts; -1 is white. */
    public static int edgeTextColor = -1;

    /** The navigation bar's height in pixels. */
    public static int navigationBarHeight;

    /** type_icon: the icon pack of the edge's shortcuts (0, 2 or 3). */
    public static int iconType;
    /** theme_clean_icon: the cleaner shortcut shows the theme's icon. */
    public static boolean isLoadedFlag;

    /** power_saving_mode: fewer animations on the edge. */
    public static boolean powerSavingMode;

    /** support_wave: colour notification draws a wave. */
    public static boolean colorNotificationWave;
    /** support_alpha: colour notification flashes. */
    public static boolean colorNotificationFlash;
    /** support_in_out: colour notification slides in and out. */
    public static boolean colorNotificationSlide;
    /** notifaction_width: colour notification bar width (and wave amplitude); the width slider's middle. */
    public static int colorNotificationWidth = 15;

    /**
     * Decodes a drawable resource, at half size when memory runs short; null when it cannot be
     * decoded.
     */
    public static Bitmap decodeResourceScaled(Resources resources, int resId) {
        // The first attempt is full size. Only an OutOfMemoryError leads to the smaller retry, not
        // a null result.
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Each side is halved, which is a quarter of the pixels: a 1080×1920 image decodes as
            // 540×960.
            options.inSampleSize = 2;
            try {
                return BitmapFactory.decodeResource(resources, resId, options);
            } catch (OutOfMemoryError again) {
                // A second failure gives up, so callers must allow for a null bitmap.
                return null;
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 2.75 is 41.25, so 41.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The Facebook native-ad placement of a slot (1 lists, 3 weather, 4 cleaner). */
    public static String getTitleForIndex(Context context, int index) {
        String[] placements = context.getResources().getStringArray(R.array.fb_native_placements);
        // Any index outside the array falls back to entry 1, the list placement, so the array
        // needs at least two entries.
        return placements[index >= 0 && index < placements.length ? index : 1];
    }

    /** Decodes an image file, halving it until its longer side is at most maxSize. */
    public static Bitmap decodeSampledBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, a 4000×3000 image with maxSize 1000 goes 4000 > 1000, then 2000 > 1000,
        // then 1000 stops the loop, so sample 4 gives 1000×750. Doubling keeps sample a power of
        // two, which is what the decoder samples by. An unreadable file reports a width of -1,
        // which leaves sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        // Must be cleared, or the second call also returns only the bounds and no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        // With filter true the result is smoothed by bilinear filtering; false is faster but
        // blockier when enlarging.
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static int getRealScreenHeight(Context context) {
        // The full physical height with the navigation bar included, unlike the usable height that
        // getMetrics gives.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Shows colour swatch n as a round background of the view. */
    public static void loadContactImage(Context context, ImageView view, int n) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // The index wraps past the last of the 8 swatches, so 10 gives swatch 2. n must not be
        // negative.
        swatch.setColor(colorPalette[n % colorPalette.length]);
        view.setBackground(swatch);
    }

    /** Slides a tapped view up into place, as a touch response. */
    public static void animateSlideUp(View view) {
        // Starts a quarter of its height lower: a 200 px view starts 50 px down and rises to 0 in
        // 300 ms. Before layout the height is 0 and nothing moves.
        view.setTranslationY(view.getHeight() / 4f);
        view.animate().translationY(0).setDuration(300).start();
    }

    /** Built-in wallpaper n (pref wallpaper_id); the app ships one. */
    public static Bitmap loadWallpaperBitmap(Resources resources, int index) {
        int[] wallpapers = {R.drawable.iphone_x_background};
        // The index wraps over the built-in list, so any stored wallpaper_id resolves. With one
        // entry every index gives that entry, Integer.MIN_VALUE too, since its still-negative
        // absolute value mod 1 is 0.
        return decodeResourceScaled(resources, wallpapers[Math.abs(index) % wallpapers.length]);
    }

    /** Opens a package's page in the Play store app, or on the web when there is none. */
    public static void openPlayStorePage(android.content.Context context, String packageName) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
            context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=" + packageName)).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException noStore) {
            // No app handles market: links, for instance when there is no store app, so the web
            // page opens instead.
            openWeb(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** This app's store page, where the user rates it. */
    public static void openStoreListing(android.content.Context context) {
        openPlayStorePage(context, context.getPackageName());
    }

    /** The "rate" action: this app's store page. */
    public static void showRatingDialog(android.app.Activity activity) {
        openStoreListing(activity);
    }

    /** Opens an address in the browser. */
    public static void openWeb(android.content.Context context, String url) {
        try {
            context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException noBrowser) {
            // With no browser the address is at least shown, so the user sees where the link led.
            android.widget.Toast.makeText(context, url, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the phone's settings for this app, where auto-start is allowed; a tip goes through the handler when that fails. */
    public static void checkAutoRunPermission(android.app.Activity activity, android.os.Handler handler) {
        try {
            activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            // Any failure to open the screen is reported as message 0; with no handler it is
            // dropped silently.
            if (handler != null) handler.sendEmptyMessage(0);
        }
    }

    /** The system wallpaper, blurred; null when it cannot be read. */
    public static Bitmap loadBlurredWallpaper() {
        try {
            android.graphics.drawable.Drawable wallpaper = android.app.WallpaperManager
                    .getInstance(com.common.data.app.EasyController.getInstance()).getDrawable();
            // Drawn at a quarter of each side before blurring: a 1440×2560 wallpaper becomes
            // 360×640. Math.max keeps each side at least 1 px, because a drawable with no
            // intrinsic size reports -1 and createBitmap rejects 0.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, wallpaper.getIntrinsicWidth() / 4),
                    Math.max(1, wallpaper.getIntrinsicHeight() / 4), Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            wallpaper.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            wallpaper.draw(canvas);
            return com.common.tool.StackBlur.blur(bitmap, 20, true);
        } catch (Exception e) {
            // Any failure, such as no readable wallpaper, gives null, so callers must allow for
            // it.
            return null;
        }
    }

    /** Remote strings arrive as they are; this build keeps no hidden text to turn back. */
    public static String mirrorAlphanumeric(String text) {
        return text;
    }

    public static void setTintColor(ImageView view, int color) {
        // SRC_IN keeps the image's alpha shape and fills it with the colour, so transparent parts
        // stay transparent.
        view.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public static void setTintAlpha(ImageView view, int alpha) {
        // Alpha 0 to 255 applies to the image only, not to the view's background.
        view.setImageAlpha(alpha);
    }

    /** The reward: every people slot unlocked. */
    public static void unlockAllPeople(Context context) {
        // Uses the app-wide editor, so this commit also writes any other edits pending on it.
        android.content.SharedPreferences.Editor editor = com.common.data.app.EasyController.getInstance().prefsEditor;
        // One key per slot, people_0 to people_9 for 10 slots; resizing peopleSlots changes which
        // keys are written.
        for (int i = 0; i < peopleSlots.length; i++) {
            editor.putBoolean("people_" + i, true);
        }
        // commit writes before it returns, so the unlock is stored at once.
        editor.commit();
    }

    // ---- Preference mirrors the edge screen, the edge service, the media hub and the remote config use ----
    /** pref after_set_theme_change_wallpaper */
    public static boolean after_set_theme_change_wallpaper;
    /** pref support_app_edge */
    public static boolean appEdgeEnabled = true;
    /** pref contact_app_show_dialog_when_adding */
    public static boolean contact_app_show_dialog_when_adding;
    /** pref control_edge_online */
    public static boolean control_edge_online = true;
    /** pref color_edge_position_for_edge */
    public static int edgeBarColorPosition;
    /** pref color_edge_position */
    public static int edgeColorPosition;
    /** pref email_hot */
    public static boolean emailHot;
    /** pref entertainment_edge_online_new */
    public static boolean entertainment_edge_online_new = true;
    /** pref entertainment_wallpaper */
    public static String entertainment_wallpaper;
    /** pref TII_COFFEE_NEW */
    public static String getCoffee;
    /** pref app_suggest_icon */
    public static String giftAdApp;
    /** pref support_blur_ios */
    public static boolean blurIosEnabled;
    /** pref have_edge_rocket */
    public static boolean haveEdgeRocket;
    /** pref hide_attation_edge */
    public static boolean hideAttentionEdge;
    /** pref support_music_edge */
    public static boolean musicEdgeEnabled = true;
    /** pref need_show_on_recent_task */
    public static String showOnRecentTask = "";
    /** pref support_splanner_edge */
    public static boolean plannerEdgeEnabled = true;
    /** pref viber_hot */
    public static boolean viberHot;
    /** pref whatsapp_hot */
    public static boolean whatsappHot;
    /** pref support_wallpaper_transparent */
    public static boolean transparentWallpaper;
    /** pref tele_hot */
    public static boolean telegramHot;
    /** pref skype_hot */
    public static boolean skypeHot;
    /** pref support_weather_edge */
    public static boolean weatherEdgeEnabled = true;
    /** pref support_tool_edge */
    public static boolean toolEdgeEnabled = true;
    /** pref rocket_is_open_or_not */
    public static boolean rocketOpen;
    /** pref support_people_edge */
    public static boolean peopleEdgeEnabled = true;
    /** pref is_first */
    public static boolean firstRun = true;
    /** pref wallpaperWater */
    public static boolean wallpaperWaterOn;
    /** pref edge_click_open */
    public static boolean edgeClickOpen = true;
    /** pref support_entertainment_edge */
    public static boolean entertainmentEdgeEnabled = true;
    /** pref show_name */
    public static boolean showName = true;
    /** pref support_control_edge */
    public static boolean controlEdgeEnabled = true;
    /** pref message_hot */
    public static boolean messageHot;
    /** pref is_s6_effect */
    public static boolean s6Effect;
    /** pref EdgeReturnFirst */
    public static boolean edgeReturnFirst;
    /** pref support_3d_contact */
    public static boolean contact3d;
    /** pref phone_hot: a tap on a person calls them (on until switched off). */
    public static boolean phoneHot = true;
    /** pref just_show_advert */
    public static boolean just_show_advert;
    /** pref rightLeftBottom */
    public static int lastErrorCode;
    /** pref app_suggest */
    public static String appSuggest = "";
    /** pref rightLeftBottom */
    public static int lastPosition;
    /** pref edge_wallpaper_web */
    public static String webWallpaperPath;
    /** pref new_versiontime_str */
    public static String newVersionTime = "";
    /** pref music_player_online */
    public static boolean music_player_online = true;
    /** pref next_10_day_time_str */
    public static String next_10_day_time_str = "";
    /** pref open_water_setting */
    public static boolean open_water_setting = true;
    /** pref people_app_drag_view_longclick_dialog */
    public static boolean people_app_drag_view_longclick_dialog;
    /** pref color_edge_position_for_pink */
    public static int pinkColorPosition;
    /** pref wallpaper_id */
    public static int selectedWallpaperIndex;
    /** pref size_edge */
    public static float edgeSize = 120f;
    /** pref size_circle */
    public static float circleSize = 48f;
    /** pref support_buy_advert */
    public static boolean showBuyDialog;
    /** pref show_activity_support_advert_native */
    public static boolean show_activity_support_advert_native = true;
    /** pref show_app_screen_setting */
    public static boolean show_app_screen_setting = true;
    /** pref show_edge_activity_add_people_and_app_advert */
    public static boolean show_edge_activity_add_people_and_app_advert = true;
    /** pref show_edge_activity_advert */
    public static boolean show_edge_activity_advert = true;
    /** pref show_edge_activity_full_advert */
    public static boolean show_edge_activity_full_advert = true;
    /** pref show_edge_lighting_setting */
    public static boolean show_edge_lighting_setting = true;
    /** pref show_edge_panels_advert */
    public static boolean show_edge_panels_advert = true;
    /** pref show_edge_panels_gift_advert */
    public static boolean show_edge_panels_gift_advert = true;
    /** pref show_edge_panels_gift_advert_frequent */
    public static int show_edge_panels_gift_advert_frequent = 3;
    /** pref show_effect_select_advert */
    public static boolean show_effect_select_advert = true;
    /** pref show_effect_select_advert_native */
    public static boolean show_effect_select_advert_native = true;
    /** pref show_font_select_dialog */
    public static boolean show_font_select_dialog = true;
    /** pref show_full_advert_frequent_edge_activity */
    public static int show_full_advert_frequent_edge_activity;
    /** pref show_full_advert_frequent_main */
    public static int show_full_advert_frequent_main;
    /** pref show_icon_setting_advert */
    public static boolean show_icon_setting_advert = true;
    /** pref show_icon_setting_advert_native */
    public static boolean show_icon_setting_advert_native = true;
    /** pref show_icon_setting_gift_advert */
    public static boolean show_icon_setting_gift_advert = true;
    /** pref show_icon_setting_gift_advert_frequent */
    public static int show_icon_setting_gift_advert_frequent = 3;
    /** pref show_ll_five_star */
    public static boolean show_ll_five_star = true;
    /** pref show_main_activity_gift_advert */
    public static boolean show_main_activity_gift_advert = true;
    /** pref show_main_activity_gift_advert_frequent */
    public static int show_main_activity_gift_advert_frequent = 3;
    /** pref show_new_app_suggest_setting_advert */
    public static boolean show_new_app_suggest_setting_advert = true;
    /** pref show_star_suggest_advert_frequent */
    public static int show_star_suggest_advert_frequent = 3;
    /** pref show_theme_detail_advert */
    public static boolean show_theme_detail_advert = true;
    /** pref show_theme_store_advert */
    public static boolean show_theme_store_advert = true;
    /** pref show_theme_store_gift_advert */
    public static boolean show_theme_store_gift_advert = true;
    /** pref show_theme_store_gift_advert_frequent */
    public static int show_theme_store_gift_advert_frequent = 3;
    /** pref show_weather_advert */
    public static boolean show_weather_advert = true;
    /** pref show_weather_gift_advert */
    public static boolean show_weather_gift_advert = true;
    /** pref show_weather_gift_advert_frequent */
    public static int show_weather_gift_advert_frequent = 3;
    /** pref theme_clean_icon */
    public static boolean theme_clean_icon;
    /** pref use_job_or_demon_service */
    public static boolean use_job_or_demon_service;
    /** pref use_new_touch_listener */
    public static boolean use_new_touch_listener;
    /** pref weather_edge_online_new */
    public static boolean weather_edge_online_new = true;
    /** pref when_blur_use_launcher_preview */
    public static boolean when_blur_use_launcher_preview;

    // ---- Runtime state ----
    /** Edge-service flags that nothing sets: the handle can be dragged; no colour change or alpha mode. */
    public static boolean edgeMovable = true;
    public static boolean IsEdgeColorChange;
    public static boolean isAlphaEnabled;
    /** The wallpaper changed, so the blurred copy is rebuilt. */
    public static boolean wallpaperChanged;
    /** The edge screen is open (true from its onCreate to its onPause). */
    public static boolean edgeScreenOpen;
    /** The contacts and apps screens' ad modulo. */
    public static int maxCount = 3;
    /** Filled people slots. */
    public static int filledPeopleSlots;
    /** Ms after the first start before the update check applies. */
    public static long refreshIntervalMs;
    /** The edge service's usable screen size, and the real height and navigation-bar height. */
    public static int xPos;
    public static int yPos;
    public static int sNavigationBarFullHeight;
    public static int sStatusBarHeight;
    /** Pages (and page icons) of the edge screen. */
    public static int edgePageCount = 8;
    /** The side of the edge handle last touched: 0 left, 1 right, 2 bottom, 3 top, -1 none. */
    public static int touchedSide = -1;
    /** The apps panel's cells. */
    public static java.util.List<com.common.data.app.AppInfo> appPanelCells = new java.util.ArrayList<>();
}
