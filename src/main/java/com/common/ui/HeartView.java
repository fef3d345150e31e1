/*
 * A clickable frame that hides itself when AppHelper reports the user has rated; a tap logs an
 * analytics event and opens MainActivityGift. When its window becomes visible it starts two timed
 * loops on Handlers: animTask plays an animation on the heart image, and shakeTask slides the
 * whole view by its left margin. Unless interrupted, each loop runs four times, 2 s apart, and
 * hiding the window or detaching the view cancels both. The View tag acts as a busy flag so shakes
 * do not overlap.
 */
package com.common.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.AppHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.gift.MainActivityGift;
import com.fenvilin.control_center.R;

import java.util.HashMap;

public class HeartView extends FrameLayout {

    public HeartView(Context context) {
        super(context);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
    ImageView heartImage;
    Animation heartAnim;
    /**
     * Counts animTask runs since the window last became visible; the task reposts itself unless
     * the count before the run is 3.
     */
    public int repeatCount = 0;
    Handler handler = new Handler();

    Runnable animTask = new Runnable() {
        public void run() {
            try {
                heartImage.startAnimation(heartAnim);
                // Reposts happen after the runs with counts 0, 1 and 2, so the animation plays
                // about 1, 3, 5 and 7 s after the window becomes visible, then stops.
                if (repeatCount != 3) {
                    // Clearing the handler first keeps at most one animTask pending.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(animTask, 2000);
                }
                repeatCount++;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    Handler shakeHandler = new Handler();
    boolean firstShake = true;
    int shakeCount = 0;
    Runnable shakeTask = new Runnable() {
        public void run() {
            try {
                // Only the first run slides the view out; later runs pass false, which bounces it
                // back toward 0 and out again.
                shake(HeartView.this, firstShake);
                if (firstShake) {
                    firstShake = false;
                }
                // Same four-run limit as animTask, at about 0.5, 2.5, 4.5 and 6.5 s.
                if (shakeCount != 3) {
                    shakeHandler.removeCallbacksAndMessages(null);
                    shakeHandler.postDelayed(shakeTask, 2000);
                }
                shakeCount++;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };


    /**
     * Read only when the window becomes visible, so changing it does not stop shakes that are
     * already scheduled.
     */
    boolean transAnimEnabled = true;

    public void initViews() {
        try {
            // The view is hidden but still initialised, so the image, animation and click listener
            // are set up either way.
            if (AppHelper.isRatedByUser) {
                setVisibility(View.GONE);
            }

            this.heartImage = (ImageView) findViewById(R.id.n_);
            heartAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.as);
            // The analytics call and the activity launch each have their own catch, so a failing
            // log still lets the screen open.
            setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    try {
                        HashMap<String, String> attributes = new HashMap<String, String>();
                        attributes.put("key", "onClick");
                        AnalyticsHelper.logEventWithAttributes("HeartViewOnClick", attributes);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        getContext().startActivity(new Intent(getContext(), MainActivityGift.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Dropping both handlers' pending tasks stops the loops from running after the view
            // leaves the window.
            handler.removeCallbacksAndMessages(null);
            shakeHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        try {
            if(visibility == View.VISIBLE) {

                // The counters are reset right after posting; the posted tasks run only after
                // their delays, when the counts are already 0.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(animTask, 1000);
                repeatCount = 0;
                firstShake = true;
                shakeCount = 0;
                if (transAnimEnabled) {
                    shakeHandler.removeCallbacksAndMessages(null);
                    shakeHandler.postDelayed(shakeTask, 500);
                }
            } else {
                handler.removeCallbacksAndMessages(null);
                shakeHandler.removeCallbacksAndMessages(null);
                // clearAnimation stops the heart animation; a shake that is already animating is
                // not cancelled here.
                heartImage.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Animates the target's left margin linearly over 400 ms. The first call moves it out; later
     * calls go back to 0 and, with one REVERSE repeat, out again, taking 800 ms and ending where
     * they began. A non-null tag makes the call do nothing; the tag holds the animator while it
     * runs.
     */
    public void shake(final View target, boolean isFirstTime) {
        try {
            if (target.getTag() == null) {
                ValueAnimator animator;
                if (isFirstTime) {
                    // The slide distance is displayWidth / 8 pixels of left margin, using integer
                    // division. For example, an displayWidth of 100 gives 12 px.
                    animator = ValueAnimator.ofInt(0, AppHelper.displayWidth / 8);
                } else {
                    animator = ValueAnimator.ofInt(AppHelper.displayWidth / 8, 0);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator value) {
                        try {
                            // The target's layout params must be MarginLayoutParams; otherwise the
                            // cast fails on every update, the catch swallows it and the view does
                            // not move.
                            int i = (Integer) value.getAnimatedValue();
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
                            layoutParams.leftMargin = i;
                            target.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                animator.setDuration(400);
                if (!isFirstTime) {
                    animator.setRepeatCount(1);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                }
                animator.setInterpolator(new LinearInterpolator());
                animator.setTarget(target);
                target.setTag(animator);
                animator.start();
                // The listener is added after start(), but it still receives the end callback,
                // which clears the tag so the next shake can run.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            target.setTag(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setTransAnimation(boolean flag) {
        transAnimEnabled = flag;
    }
}
