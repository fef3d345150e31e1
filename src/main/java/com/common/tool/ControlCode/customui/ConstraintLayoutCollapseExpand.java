package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/** A panel that opens over the control centre and closes again: toggle() fades it in or out. */
public class ConstraintLayoutCollapseExpand extends ConstraintLayout {

    public ConstraintLayoutCollapseExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            // Alpha is reset to 0 so that every opening fades in from fully transparent. Closing
            // happens at once, without a fade.
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(200).start();
        }
    }
}
