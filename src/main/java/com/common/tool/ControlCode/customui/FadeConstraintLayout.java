/*
 * A ConstraintLayout that starts the R.anim.ag animation whenever it changes to VISIBLE and the
 * R.anim.al animation whenever it changes away, switching enabled to match. Each show also
 * triggers a short vibration. Both animations report to this view, which clears them when they
 * end. SoundModeLayoutExpanded builds on this class and hooks onVisibilityChanged.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenvilin.control_center.R;

public class FadeConstraintLayout extends ConstraintLayout implements Animation.AnimationListener {
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private String tag = "ConstraintLayoutFade";
    private Vibrator vibrator;

    /**
     * Tạo hiệu ứng chuyển cảnh fade cho ConstraintLayout
     */
    public FadeConstraintLayout(Context context) {
        super(context);
        initAnimations(context);
    }

    public FadeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public FadeConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations(context);
    }

    /**
     * Thiết lập các hoạt ảnh
     */
    private void initAnimations(Context context) {
        // Fetched once per view and later used from the background thread that setVisibility
        // starts when showing.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.ag);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.al);
        // Listening to both lets onAnimationEnd clear whichever animation finishes.
        fadeInAnimation.setAnimationListener(this);
        fadeOutAnimation.setAnimationListener(this);
    }

    /**
     * Khi bắt đầu animation
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Khi kết thúc animation
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        clearAnimation();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // Only delegates; subclasses override it and call through super.
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Thay đổi visibility
     */
    @Override
    public void setVisibility(int visibility) {
        FadeConstraintLayout self;

        self = this;

        // Setting the visibility the view already has only reaches super, so there is no fade, no
        // enabled change and no vibration.
        if (self.getVisibility() == visibility) {
            super.setVisibility(visibility);
            return;
        }

        if (visibility == View.VISIBLE) {
            self.setEnabled(true);
            if (self.fadeInAnimation != null) {
                self.startAnimation(self.fadeInAnimation);
            }
            super.setVisibility(visibility);
            // The 38 ms vibration runs on a new thread so setVisibility does not wait for it.
            // Anything thrown while creating or starting that thread is dropped, and the returns
            // skip the hide steps below.
            try {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        FadeConstraintLayout self;
                        self = FadeConstraintLayout.this;
                        FadeConstraintLayout.getTag(self);
                        FadeConstraintLayout.getVibrator(self).vibrate(38L);
                        return;
                    }
                }).start();
                return;
            } catch (Throwable throwable) {
                return;
            }
        }

        // Reached only for values other than VISIBLE: disable, start the fade-out, then hide.
        self.setEnabled(false);
        if (self.fadeOutAnimation != null) {
            self.startAnimation(self.fadeOutAnimation);
        }
        super.setVisibility(visibility);
    }

    /**
     * Getter
     */
    static String getTag(FadeConstraintLayout self) {
        // Static accessors let the anonymous Runnable read the private fields through the outer
        // instance.
        return self.tag;
    }

    static Vibrator getVibrator(FadeConstraintLayout self) {
        return self.vibrator;
    }
}
