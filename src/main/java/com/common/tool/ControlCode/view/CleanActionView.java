/*
 * Cleaner shortcut button: a click chains two animations and, when the second ends, starts
 * BadgeTabExampleActivity through the view's context and then notifies the inherited
 * start-activity listener. Long presses are registered but handled by an empty method.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

public class CleanActionView extends ImageViewClickAnimation implements View.OnClickListener, View.OnLongClickListener {
    
    private Context context;
    private String logTag = "CalculatorActionView";

    public CleanActionView(Context context) {
        super(context);
        initView(context);
    }

    public CleanActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CleanActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Any exception from the start is printed and ignored; the listener is still notified
     * afterwards, whether or not the activity opened.
     */
    static void launchCleaner(CleanActionView view) {
        try {
            view.context.startActivity(new Intent(view.context, BadgeTabExampleActivity.class));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (view.getOnStartActivityListener() != null) {
            view.getOnStartActivityListener().onStartActivity();
        }
    }

    /**
     * Both listeners point at this view; the long-press one only matters for its return value.
     */
    private void initView(Context context) {
        this.context = context;
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

    /**
     * Empty body, so a long press has no effect of its own.
     */
    private void handleLongClick() {
    }

    @Override
    public void onClick(View v) {
        // The second animation is loaded inside the first one's end callback, and the cleaner
        // opens only when that second animation ends.
        final Animation animationStart = AnimationUtils.loadAnimation(context, R.anim.ao);
        animationStart.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation endAnimation = AnimationUtils.loadAnimation(context, R.anim.ai);
                endAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        launchCleaner(CleanActionView.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                CleanActionView.this.startAnimation(endAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(animationStart);
    }

    @Override
    public boolean onLongClick(View v) {
        handleLongClick();
        // Returning false leaves the long press unconsumed, so releasing it can still deliver a
        // normal click and start the animation chain.
        return false;
    }
}
