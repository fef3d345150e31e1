/*
 * Base FrameLayout for animated weather effects. A subclass fills mAnimatorSet in lockAndLoad;
 * attaching starts the set, detaching cancels it, and pause and resume hold it in place. The
 * screen-size and density helpers let subclasses place their views in pixels.
 */
package com.common.tool.weather.weathereffect;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A weather backdrop: a subclass builds its animated views in lockAndLoad(); the animation runs
 * while the view is attached and can be paused and resumed.
 */
public abstract class WeatherEffectView extends FrameLayout {
    protected Context mContext;
    protected AnimatorSet mAnimatorSet;

    public WeatherEffectView(Context context) {
        this(context, null);
    }

    public WeatherEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /** Builds the effect's views and mAnimatorSet. */
    public abstract void lockAndLoad();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The effect is built once, on the first attach, and later attaches reuse the same views
        // and animator set.
        if (mAnimatorSet == null) {
            lockAndLoad();
        }
        // A cancel on detach leaves the set not started, so reattaching starts it again, while a
        // set that is already running is left alone.
        if (mAnimatorSet != null && !mAnimatorSet.isStarted()) {
            mAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void pauseWeatherEffect() {
        if (mAnimatorSet != null) {
            mAnimatorSet.pause();
        }
    }

    public void resumeWeatherEffect() {
        if (mAnimatorSet != null) {
            mAnimatorSet.resume();
        }
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public float convertDpToPixel(float dp) {
        return dp * getDensity();
    }
}
