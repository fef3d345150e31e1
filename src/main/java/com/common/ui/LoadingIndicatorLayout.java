/*
 * RelativeLayout that adds a single ProgressIndicator centred within itself and given a fixed
 * colour, whichever constructor is used, so placing this layout is all a screen needs to show a
 * loading spinner.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.ui.indicator.ProgressIndicator;
import com.fenvilin.control_center.R;

/**
 * Encapsulate a {@link ProgressIndicator} impl
 */
public class LoadingIndicatorLayout extends RelativeLayout {

    public LoadingIndicatorLayout(Context context) {
        this(context, null);
    }

    public LoadingIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        // Both shorter constructors chain down to the three-argument one, so initIndicator runs
        // exactly once per instance.
        this(context, attrs, R.style.c);
    }

    public LoadingIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicator(context);
    }

    private void initIndicator(Context context) {
        // Wrap-content size plus CENTER_IN_PARENT keeps the indicator at its natural size in the
        // middle of this layout.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        // Attributes are null, so the indicator's look comes from the style R.style.b plus the
        // colour set on the next line.
        ProgressIndicator indicator = new ProgressIndicator(context, null, R.style.b);
        indicator.setIndicatorColor(Color.parseColor("#53CAC3"));
        addView(indicator, params);
    }
}
