package com.common.tool.ControlCode.hardware;

import android.content.Context;
import android.provider.Settings;

/** Whether airplane mode is on; apps cannot switch it, so the tile opens its settings. */
public class AirplaneHelper {
    public final Context context;

    public AirplaneHelper(Context context) {
        this.context = context;
    }

    public boolean isOn() {
        // 1 means on; when the setting is missing, 0 (off) is used.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }
}
