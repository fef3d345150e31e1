package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.hardware.AirplaneHelper;

/** The airplane-mode tile: full colour when on, faded when off; the control centre switches it. */
public class AirplaneActionView extends ImageViewClickAnimation {
    public AirplaneHelper airplaneHelper;
    /**
     * Kept apart from View.isEnabled(); this only mirrors the airplane switch.
     */
    public boolean enabled;

    public AirplaneActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        airplaneHelper = new AirplaneHelper(context);
        // Read once here; whatever flips the switch must update enabled and the alpha itself.
        enabled = airplaneHelper.isOn();
        setAlpha(enabled ? 1.0f : 0.3f);
    }
}
