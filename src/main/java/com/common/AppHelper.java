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
    public static int errorCount;
    /** Screen height in pixels, 0 until a screen measures it. */
    public static int successCount;

    /** The people-edge slots. */
    public static ContactInfo[] wallpaperSlots = new ContactInfo[10];
    /** people_edge_3_4_5: people slots 3 to 5 are free. */
    public static boolean isAutoEnabled;

    /** start_time: when the app first ran (ms). */
    public static long lastTimestamp;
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
    public static boolean isDownloading;
    /** show_online_icon_full_advert: a full-screen ad after an online edge icon is chosen. */
    public static boolean isPinned;
    /** Theme previews show a native ad cell. */
    public static boolean isVisibleHint = true;

    /** local_wallpaper: the file the edge uses as its wallpaper. */
    public static String pendingPackage = "";
    /** local_wallpaper_enable: the edge uses that file. */
    public static boolean isLocked;
    /** edge_wallpaper_web_enable: the edge uses a downloaded wallpaper. */
    public static boolean isFirstLaunch;
    /** support_wallpaper: the edge uses a built-in wallpaper. */
    public static boolean isSelected;

    /** edge_type_is_circle: the edge handle is a circle. */
    public static boolean isCornerOn;
    /** edge_type_is_gesture: the edge handle is the chosen (online) icon. */
    public static boolean isTintOn;
    /** edge_type_is_pink_love: the edge handle is the pink heart. */
    public static boolean isMirrorOn;
    /** select_which_edge_icon: the chosen icon; 10000 + n is online icon n. */
    public static int pageSize;
    /** alpha_edge: the handle's alpha, 0 to 255. */
    public static int defaultSize = 255;
    /** The handle alpha a newly chosen icon starts with. */
    public static int baseSize = 255;

    /** packageNamesLighting: the apps whose notifications light the edge, as " pkg1 pkg2 ". */
    public static String autoRunPackages = " ";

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
    public static int cacheMisses;
    /** The real height is taller than the usable one: there is a navigation bar. */
    public static boolean isOfflineCached;
    /** use_context_menu: the banner row on the colour notification screen. */
    public static boolean hasShownBanner;
    /** support_edge_notifaction: colour notification is on. */
    public static boolean isWifiOnly;
    /** right_notification, left_notification, bottom_notification: the edges that flash. */
    public static boolean isRepeatMode;
    public static boolean isAutoSave;
    public static boolean isOfflineMode;
    /** support_for_all: every call flashes. */
    public static boolean isPreviewEnabled;
    /** support_call_out: outgoing calls flash too. */
    public static boolean isShuffleEnabled;
    /** color_notification_position: the chosen colour swatch. */
    public static int paddingSize;

    /** which_font: the font of the edge texts (see FontLoader). */
    public static int selectedIndex;

    /** The place names of the location (admin area and locality). */
    public static String lastFileName;
    public static String lastUrl;
    /** Latitude and longitude of the location, as decimal text. */
    public static String lastSourcePath;
    public static String lastTargetPath;
    /** Whether the cleaner shows its native ad (remote config and pref show_clean_activity_advert). */
    public static boolean show_clean_activity_advert = true;
    /** Whether the online music list shows its native ad (remote config and pref show_music_advert). */
    public static boolean show_music_advert = true;
    /** Remote config and pref show_music_list_advert_native; read, not yet used by a screen. */
    public static boolean show_music_list_advert_native = true;
    /** Whether sound effects play (pref have_yinxiao). */
    public static boolean isPaletteOn = true;
    /** Hours between weather refreshes (remote config and pref weather_refresh_time). */
    public static int weather_refresh_time = 1;
    /** The weather service key used when no weather server entry is known; none is shipped. */
    public static String pendingText = "";
    /** The colour of the edge texts; -1 is white. */
    public static int lastResultCode = -1;

    /** The navigation bar's height in pixels. */
    public static int cacheHits;

    /** type_icon: the icon pack of the edge's shortcuts (0, 2 or 3). */
    public static int downloadCount;
    /** theme_clean_icon: the cleaner shortcut shows the theme's icon. */
    public static boolean isLoadedFlag;

    /** power_saving_mode: fewer animations on the edge. */
    public static boolean isAutoRunShown;

    /** support_wave: colour notification draws a wave. */
    public static boolean isScrolling;
    /** support_alpha: colour notification flashes. */
    public static boolean isSoundOn;
    /** support_in_out: colour notification slides in and out. */
    public static boolean isBackgroundEnabled;
    /** notifaction_width: colour notification bar width (and wave amplitude). */
    public static int thumbnailQuality;

    /**
     * Decodes a drawable resource, at half size when memory runs short; null when it cannot be
     * decoded.
     */
    public static Bitmap decodeResourceScaled(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            try {
                return BitmapFactory.decodeResource(resources, resId, options);
            } catch (OutOfMemoryError again) {
                return null;
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The Facebook native-ad placement of a slot (1 lists, 3 weather, 4 cleaner). */
    public static String getTitleForIndex(Context context, int index) {
        String[] placements = context.getResources().getStringArray(R.array.fb_native_placements);
        return placements[index >= 0 && index < placements.length ? index : 1];
    }

    /** Decodes an image file, halving it until its longer side is at most maxSize. */
    public static Bitmap decodeSampledBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static int getRealScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Shows colour swatch n as a round background of the view. */
    public static void loadContactImage(Context context, ImageView view, int n) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colorPalette[n % colorPalette.length]);
        view.setBackground(swatch);
    }

    /** Slides a tapped view up into place, as a touch response. */
    public static void animateSlideUp(View view) {
        view.setTranslationY(view.getHeight() / 4f);
        view.animate().translationY(0).setDuration(300).start();
    }
}
