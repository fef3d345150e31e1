package com.common.tool.wallpaper;

/**
 * What the wallpaper and theme screens hand on to each other: the tab to open and the chosen
 * category.
 */
public class WallpaperState {
    /** The wallpaper tab the hub opens on. */
    public static int currentPage;
    /** The theme category chosen in a grid. */
    public static String selectedCategoryId;
    /**
     * Like every field here, this is static: values last only as long as the process and start as
     * 0, null or false. A reader must handle the unset state.
     */
    public static String selectedCategoryName;
    /** A theme opened directly by its id; it wins over the chosen category. */
    public static String themeId;
    /** The ringtone file to set for the contact being picked. */
    public static String pendingRingtonePath;
    /** The hub's page to open: themes, ringtones, the music/live page, videos (the page index is currentPage). */
    public static boolean isThemeMode;
    /**
     * These flags are independent booleans. Nothing here stops more than one from being true at
     * once.
     */
    public static boolean isRingMode;
    public static boolean isMusicMode;
    public static boolean isVideoMode;
    /** The wallpaper list the look screen opens: wallpapers (type n) rather than search, favourites or downloads. */
    public static boolean isWallpaperMode;
    public static boolean isSearchMode;
    public static boolean isFavoriteMode;
    public static boolean isDownloadMode;
    public static int wallpaperType;
    /** Where the chosen wallpaper type came from, and its name (for the analytics log). */
    public static String wallpaperSource;
    public static String wallpaperTypeName;
    /** How the hub is opened from the panels screen: only to pick and come back (mode 2). */
    public static boolean skipIntro;
    public static boolean autoPlay;
    public static boolean showBanner;
    public static boolean darkMode;
    public static int mode;
    public static boolean returnOnly;
}
