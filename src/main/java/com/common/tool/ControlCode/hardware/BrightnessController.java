package com.common.tool.ControlCode.hardware;

import android.content.Context;
import android.provider.Settings;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class BrightnessController {
    private Context context;
    private String tag = "BrightnessController";

    public BrightnessController(Context context) {
        this.context = context;
    }

    /**
     * Thay đổi độ sáng
     */
    public final void setBrightness(int val) {
        try {
            // Writes the system setting directly with no range check; a failure such as a missing
            // WRITE_SETTINGS grant is only printed, so the caller gets no signal.
            Settings.System.putInt(context.getContentResolver(), "screen_brightness", val);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Thay đổi chế độ độ sáng
     *
     * @param autoBrightness có sử dụng chế độ tự động không
     * @return whether the mode was written; false without the WRITE_SETTINGS grant
     */
    public final boolean setAutoBrightness(boolean autoBrightness) {
        try {
            if (autoBrightness) {
                // 1 selects automatic brightness and 0 manual, the same values isAutoBrightness
                // compares against.
                return Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
            } else {
                return Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
            }
        } catch (Exception e) {
           ThrowableExtension.printStackTrace(e);
           return false;
        }
    }

    /**
     * Check chế độ độ sáng có đang ở dạng tự động không
     */
    public final boolean isAutoBrightness() {
        boolean automicBrightness = false;

        try {
            // A missing setting or any other failure reads as manual mode, so false cannot tell
            // "manual" from "unreadable".
            automicBrightness = Settings.System.getInt(context.getContentResolver(),
                    "screen_brightness_mode")
                    == 1;
        } catch (Exception e) {
            return false;
        }

        return automicBrightness;
    }

    /**
     * Lấy độ sáng hiện tại
     */
    public final int getBrightness() {
        int brightnessValue = 0;

        try {
            // Returns 0 when the setting cannot be read, which is indistinguishable from a stored
            // brightness of 0.
            brightnessValue = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            return brightnessValue;
        }
        
        return brightnessValue;
    }
}
