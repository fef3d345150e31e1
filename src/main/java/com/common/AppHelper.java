package com.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
}
