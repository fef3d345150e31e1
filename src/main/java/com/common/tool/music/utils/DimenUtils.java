package com.common.tool.music.utils;

import android.content.res.Resources;

/** Converts dp to pixels at the screen's density; the screen's width. */
public class DimenUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel. At density 1.5, 10 dp is 15 px and 3 dp (4.5)
        // becomes 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
