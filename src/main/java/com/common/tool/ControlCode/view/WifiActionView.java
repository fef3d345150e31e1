package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.hardware.WifiHelper;

/** The Wi-Fi tile: full colour when on, faded when off; the control centre switches it. */
public class WifiActionView extends ImageViewClickAnimation {
    public WifiHelper wifiHelper;
    /**
     * Kept apart from View.isEnabled(); this only mirrors the Wi-Fi switch.
     */
    public boolean enabled;

    public WifiActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wifiHelper = new WifiHelper(context);
        // Read once here; whatever flips the switch must update enabled and the alpha itself.
        enabled = wifiHelper.isOn();
        setAlpha(enabled ? 1.0f : 0.3f);
    }
}
