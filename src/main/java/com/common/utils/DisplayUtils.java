/*
 * Measures the full display height in pixels, including the navigation bar, by calling
 * Display.getRealMetrics through reflection.
 */
package com.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public class DisplayUtils {

    /**
     * Get actual screen height, including virtual navigation bar
     */
    public static int getScreenHeight(Activity activity) {
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            int realHeight = 0;
            // Any reflection failure, such as the method being missing on older platforms, leaves
            // realHeight at 0, so a result of 0 means the height could not be read.
            try {
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, outMetrics);
                realHeight = outMetrics.heightPixels;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return realHeight;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }
}
