package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of buttons of which one is chosen.
 */
public class ButtonGroupLayout extends LinearLayout {

    /**
     * Adds nothing to LinearLayout; the two constructors let it be built in code or from XML.
     */
    public ButtonGroupLayout(Context context) {
        super(context);
    }

    public ButtonGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
