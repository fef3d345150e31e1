/*
 * Reads the system auto-rotate setting through the given context's content resolver and never
 * changes it.
 */
package com.common.tool.ControlCode.hardware;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the screen turns with the phone (accelerometer_rotation).
 */
public class RotationLockHelper {
    public final Context context;

    public RotationLockHelper(Context context) {
        this.context = context;
    }

    /**
     * A missing setting reads as 0, so only a stored value of 1 counts as on.
     */
    public boolean isAutoRotateOn() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
