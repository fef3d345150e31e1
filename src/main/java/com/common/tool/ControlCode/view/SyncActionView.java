package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.hardware.SyncHelper;

/** The auto-sync tile: full colour when on, faded when off; the control centre switches it. */
public class SyncActionView extends ImageViewClickAnimation {
    public SyncHelper syncHelper;
    /**
     * Kept apart from View.isEnabled(); this only mirrors the sync switch.
     */
    public boolean enabled;

    public SyncActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        syncHelper = new SyncHelper();
        // Read once here; whatever flips the switch must update enabled and the alpha itself.
        enabled = syncHelper.isOn();
        setAlpha(enabled ? 1.0f : 0.3f);
    }
}
