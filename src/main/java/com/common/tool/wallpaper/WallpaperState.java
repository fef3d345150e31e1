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
    public static String selectedCategoryName;
    /** A theme opened directly by its id; it wins over the chosen category. */
    public static String themeId;
    /** The ringtone file to set for the contact being picked. */
    public static String pendingRingtonePath;
}
