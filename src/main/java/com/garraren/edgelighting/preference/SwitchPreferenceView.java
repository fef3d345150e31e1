/*
 * An on/off row whose switch only mirrors its value. A tap on the row flips the value and asks the
 * listener; only on approval does the row show the new Boolean and store it.
 */
package com.garraren.edgelighting.preference;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * An on/off settings row (a Boolean value).
 */
public class SwitchPreferenceView extends PreferenceItemView {
    private final SwitchCompat toggle;

    public SwitchPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        toggle = new SwitchCompat(context);
        // Not clickable, so taps reach the row's own click handler instead of flipping the switch
        // directly.
        toggle.setClickable(false);
        addView(toggle);
        if (getKey() != null) {
            // A missing android:defaultValue parses as false.
            toggle.setChecked(preferences().getBoolean(getKey(), Boolean.parseBoolean(defaultValue)));
        }
    }

    public void setChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    @Override
    protected void onClick() {
        boolean value = !toggle.isChecked();
        if (accept(value)) {
            toggle.setChecked(value);
            if (getKey() != null) {
                preferences().edit().putBoolean(getKey(), value).commit();
            }
        }
    }
}
