package com.common.tool.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes of the context last passed to reset, for the weather lists. */
public class SizeUtil {

    private static DisplayMetrics metrics;

    public static void reset(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int dip2px(int dip) {
        return (int) (dip * metrics.density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }
}
