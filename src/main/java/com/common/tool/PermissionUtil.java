package com.common.tool;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Whether the app may draw over other apps. */
public class PermissionUtil {

    /** Before API 23 the permission comes with the install. */
    public static boolean isGranted(Context context) {
        // The short-circuit also keeps Settings.canDrawOverlays, which exists only from API 23,
        // from being called earlier.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
