/*
 * Holds the edge-lighting settings as mutable static fields shared across the process;
 * GradientBorderView overwrites several defaults from preferences, and EdgeLightController reads
 * them when building its overlays.
 */
package com.garraren.edgelighting;

import android.os.Build;

public class EdgeConfig {
    public static boolean enabled = false;
    /**
     * Milliseconds; 5 * 1000 gives a five-second default.
     */
    public static int animDuration = 5 * 1000;
    public static int startColor = 0xffff0000;
    public static int endColor = 0xff00ff00;
    public static boolean wakeScreen = true;
    public static float strokeWidth = 10;
    /**
     * Stays at 0 until GradientBorderView sets it to three times strokeWidth.
     */
    public static float glowRadius;
    public static String newNotificationAction = "new_notification";
    public static String roundCornerChangeAction = "ROUND_CORER_CHANGE";
    public static String foreheadChangeAction = "FOREHEAD_CHANGE";
    public static boolean roundCornerMode = false;
    public static boolean roundedCornerTopLeft = true;
    public static boolean roundedCornerBottomLeft = true;
    public static boolean roundedCornerTopRight = true;
    public static boolean roundedCornerBottomRight = true;
    public static int roundCornerColor = 0xff000000;
    public static float roundCornerRadius = 15f;
    public static boolean imageEnabled = false;
    public static int imageColor = 0xff000000;
    public static int imageId=0;
    public EdgeConfig() {
    }

    /**
     * True on API 22 and above.
     */
    public static boolean isLollipopMr1OrLater() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
