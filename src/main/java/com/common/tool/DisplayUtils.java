/*
 * Converts dp values to pixels using the screen density read from the default display, falling
 * back to a constant when that lookup throws.
 */
package com.common.tool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * 将dp转换成px
     *
     * @param context 上下文对象
     * @param dp      dp
     * @return 对应的px值
     */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 1.5 gives 15.5, cast to 15.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            return displayMetrics.density;
        } catch (Exception e) {
        }

        return DisplayMetrics.DENSITY_DEFAULT;
    }

}
