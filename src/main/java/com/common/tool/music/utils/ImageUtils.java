package com.common.tool.music.utils;

import android.graphics.Bitmap;

import com.common.tool.StackBlur;

/** Blurs a cover for the playlist header's background. */
public class ImageUtils {
    public static Bitmap blur(Bitmap bitmap) {
        // Every cover gets the same blur strength; changing it here changes all headers.
        return StackBlur.blur(bitmap, 20, false);
    }
}
