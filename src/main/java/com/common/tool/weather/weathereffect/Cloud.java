/*
 * Moves a view horizontally from x to endX at a fixed height, using a linear, endlessly repeating
 * animation inside an AnimatorSet that the caller starts.
 */
package com.common.tool.weather.weathereffect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A cloud that drifts at a height from its start across to endX, again and again.
 */
public class Cloud {
    private final AnimatorSet animatorSet = new AnimatorSet();

    public Cloud(View view, int layer, float y, float x, int endX, int delay, long duration) {
        view.setTranslationY(y);
        ObjectAnimator drift = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x, endX);
        // Each repeat restarts from x, so the cloud jumps back to its start instead of drifting
        // back.
        drift.setRepeatCount(ValueAnimator.INFINITE);
        drift.setDuration(duration);
        drift.setInterpolator(new LinearInterpolator());
        animatorSet.play(drift);
        // The delay is set on the set, so it applies once, before the first pass only.
        animatorSet.setStartDelay(delay);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
