// Stand-in for the video-view library's screen helper (com.universalvideoview), under the short
// name the app calls: a(context) is the screen's width in pixels.
package com.universalvideoview.a;

import android.content.Context;

public class a_2 {
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
