/*
 * Writes the system screen-off timeout, picking its milliseconds from a fixed six-entry table by
 * index.
 */
package com.common.tool.ControlCode.hardware;

import android.content.Context;
import android.provider.Settings;

/**
 * The screen-off timeout, chosen from 15 s, 30 s, 1, 2, 5 and 10 minutes.
 */
public class ScreenTimeoutHelper {
    /**
     * Milliseconds indexed 0 to 5; index 2 gives 60000, one minute.
     */
    private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000};
    private final Context context;

    public ScreenTimeoutHelper(Context context) {
        this.context = context;
    }

    /**
     * An index outside 0..5 throws ArrayIndexOutOfBoundsException before anything is written.
     */
    public void setTimeout(int index) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS[index]);
    }
}
