/*
 * A ConstraintLayout that plays an entry animation whenever it changes from another visibility to
 * VISIBLE, and reports long, fast horizontal and upward flings to a listener. Each constructor
 * loads the animations and builds a GestureDetector. onTouchEvent feeds every event to that
 * detector, and its onFling turns a qualifying drag into a direction code (0 left, 1 right, 2 up)
 * handed to OnSwipeListener. The show animation is chosen by animationType, set from outside
 * through setAnimationType. Its codes 0 to 2 match the swipe codes, so a listener can pass a swipe
 * code straight back. All five animations report to this view, which clears each one when it ends.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

public class ConstraintLayoutAnimation extends ConstraintLayout implements
        Animation.AnimationListener {
    private String tag = "ConstraintLayoutAnim";

    // Define animation types
    private int animationType = 3;

    /**
     * Built once per view in initAnimations and given every touch event by onTouchEvent.
     */
    private GestureDetector gestureDetector;
    /**
     * Receives the swipe codes; while it is null, flings are still detected but dropped in
     * dispatchSwipe.
     */
    private OnSwipeListener swipeListener;

    // Animations
    private Animation leftAnimation;
    private Animation rightAnimation;
    private Animation upAnimation;
    private Animation defaultAnimation;
    private Animation hideAnimation;

    // Swipe Listener
    public interface OnSwipeListener {
        /**
         * direction is 0 for left, 1 for right and 2 for up; downward flings are never reported.
         */
        void onSwipe(View subview, int direction);
    }

    /**
     * Hoạt ảnh khi khởi tạo menu
     */
    public ConstraintLayoutAnimation(Context context) {
        super(context);
        initAnimations(context);
    }

    public ConstraintLayoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public ConstraintLayoutAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations(context);
    }

    /**
     * Khi người dùng vuốt phải
     */
    static void onSwipeRight(ConstraintLayoutAnimation self) {
        // Static so the inner gesture listener can route through the outer instance; code 1
        // selects rightAnimation if the listener feeds it back to setAnimationType.
        self.dispatchSwipe(1);
    }

    /**
     * Khi người dùng vuốt trái
     */
    static void onSwipeLeft(ConstraintLayoutAnimation self) {
        self.dispatchSwipe(0);
    }

    /**
     * Khi người dùng vuốt lên trên
     */
    static void onSwipeUp(ConstraintLayoutAnimation self) {
        // Called when diffY is negative, which on screen is an upward finger movement, since Y
        // grows downward.
        self.dispatchSwipe(2);
    }

    /**
     * Khi người dùng vuốt xuống dưới
     */
    static void onSwipeDown() {
    }

    /**
     * Khi người dùng vuốt
     */
    private void dispatchSwipe(int animationType) {
        ConstraintLayoutAnimation self = this;
        // Swipes before setOnSwipeListener, or after it was given null, are ignored here.
        if (self.swipeListener != null) {
            self.swipeListener.onSwipe(self, animationType);
        }
    }

    /**
     * Khi khởi tạo animation
     */
    private void initAnimations(Context context) {
        // The four show animations load the same resource and differ only in interpolator;
        // hideAnimation uses its own resource.
        leftAnimation = AnimationUtils.loadAnimation(context, R.anim.ag);
        rightAnimation = AnimationUtils.loadAnimation(context, R.anim.ag);
        upAnimation = AnimationUtils.loadAnimation(context, R.anim.ag);
        defaultAnimation = AnimationUtils.loadAnimation(context, R.anim.ag);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.al);

        // With tension 1, the left, right and up animations run slightly past their end value
        // before settling; defaultAnimation and hideAnimation keep the interpolator from their
        // resource.
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1);
        leftAnimation.setInterpolator(overshootInterpolator);
        rightAnimation.setInterpolator(overshootInterpolator);
        upAnimation.setInterpolator(overshootInterpolator);

        // Registering this view on all five lets onAnimationEnd clear whichever one finishes.
        leftAnimation.setAnimationListener(this);
        rightAnimation.setAnimationListener(this);
        upAnimation.setAnimationListener(this);
        defaultAnimation.setAnimationListener(this);
        hideAnimation.setAnimationListener(this);

        try {
            gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Khi có sự thay đổi về visibility
     */
    @Override
    public void setVisibility(int visibility) {
        ConstraintLayoutAnimation self = this;

        // Setting the visibility the view already has skips both the animation and the enabled
        // change, so showing a visible view again does not replay anything.
        if (self.getVisibility() == visibility) {
            super.setVisibility(visibility);
            return;
        }

        // The view is enabled before it is shown and disabled before it is hidden.
        if (visibility == VISIBLE) {
            self.setEnabled(true);
            // Example: after setAnimationType(2) a show plays upAnimation. Type 4 shows with no
            // animation. Any value outside 0 to 4, such as 7, falls to defaultAnimation, like the
            // initial 3.
            switch (self.animationType) {
                case 0:
                    if (self.leftAnimation != null) {
                        self.startAnimation(self.leftAnimation);
                    }
                    break;
                case 1:
                    if (self.rightAnimation != null) {
                        self.startAnimation(self.rightAnimation);
                    }
                    break;
                case 2:
                    if (self.upAnimation != null) {
                        self.startAnimation(self.upAnimation);
                    }
                    break;
                case 3:
                    if (self.defaultAnimation != null) {
                        self.startAnimation(self.defaultAnimation);
                    }
                    break;
                case 4:
                    break;
                default:
                    if (self.defaultAnimation != null) {
                        self.startAnimation(self.defaultAnimation);
                    }
                    break;
            }
            super.setVisibility(visibility);
        } else {
            self.setEnabled(false);
            // Only type 3 animates hiding; with every other type the view disappears at once.
            if (self.animationType == 3 && self.hideAnimation != null) {
                self.startAnimation(self.hideAnimation);
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Khi kết thúc animation
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaches the finished animation from this view, whichever of the five it was.
        this.clearAnimation();
    }

    /**
     * Khi vừa mới bắt đầu animation
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Hàm xử lí quá trình sự kiện vuốt
     */
    final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private SwipeGestureListener() {
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            // The return value has no effect here, because onTouchEvent ignores what the detector
            // returns.
            return false;
        }

        /**
         * Get the direction of gesture
         */
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Both checks use strict greater-than along the dominant axis: distance in pixels
                // and velocity in pixels per second.
                final int SWIPE_THRESHOLD = 200;
                final int SWIPE_VELOCITY_THRESHOLD = 200;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and a tie goes to the vertical branch.
                // Example: diffX 250, diffY -40 and velocityX 500 pass both checks, and a positive
                // diffX reports right (1). diffX 150 reports nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight(ConstraintLayoutAnimation.this);
                        } else {
                            onSwipeLeft(ConstraintLayoutAnimation.this);
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY < 0) {
                            onSwipeUp(ConstraintLayoutAnimation.this);
                        } else {
                            onSwipeDown();
                        }
                    }
                }
            } catch (Exception e) {
            // Any exception is only printed, and the method still returns false.
            ThrowableExtension.printStackTrace(e);
            }

            return false;
        }
    }

    /**
     * When user touch the screen
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event always reaches super.onTouchEvent too, so normal touch and click handling runs
        // alongside swipe detection.
        if (event != null)
            gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Set animation type
     */
    public void setAnimationType(int animationType) {
        // Takes effect on the next visibility change; an animation that is already running is not
        // affected.
        this.animationType = animationType;
    }

    /**
     * Set needed Listener
     */
    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
