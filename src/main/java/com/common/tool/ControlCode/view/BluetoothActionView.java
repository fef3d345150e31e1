package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.hardware.BluetoothHelper;

/** The Bluetooth tile: full colour when on, faded when off; the control centre switches it. */
public class BluetoothActionView extends ImageViewClickAnimation {
    public BluetoothHelper bluetoothHelper;
    /**
     * Kept apart from View.isEnabled(); this only mirrors the Bluetooth switch.
     */
    public boolean enabled;

    public BluetoothActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bluetoothHelper = new BluetoothHelper();
        // Read once here; whatever flips the switch must update enabled and the alpha itself.
        enabled = bluetoothHelper.isOn();
        setAlpha(enabled ? 1.0f : 0.3f);
    }
}
