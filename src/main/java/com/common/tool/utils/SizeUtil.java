package com.common.tool.utils;

import android.content.Context;

import com.common.tool.DisplayUtils;

/** Sizes on the screen of the context last passed to reset, for the weather lists. */
public class SizeUtil {

    private static Context context;

    public static void reset(Context context) {
        // Keeps the application context, so no screen is held. Until reset is first called,
        // getScreenWidth throws NullPointerException.
        SizeUtil.context = context.getApplicationContext();
    }

    public static int dip2px(int dip) {
        return DisplayUtils.dpToPx(context, dip);
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
