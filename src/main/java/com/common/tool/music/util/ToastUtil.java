package com.common.tool.music.util;

import android.widget.Toast;

import com.common.data.app.EasyController;

/** A short toast from anywhere, on the app's context. */
public class ToastUtil {
    public static void show(String text) {
        // Uses the application context, so it works without a screen and holds none.
        Toast.makeText(EasyController.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
