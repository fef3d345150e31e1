package com.common.tool.music.utils;

import android.content.res.Resources;

/** Converts dp to pixels at the screen's density. */
public class DimenUtils {
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
