package com.common.tool.weather.weathereffect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A falling item (rain drop, snow flake, rocket): it falls the given distance from its start,
 * drifting sideways by slope per pixel fallen, again and again.
 */
public class Drop {
    private final AnimatorSet animatorSet = new AnimatorSet();

    public Drop(View view, float slope, float x, float y, float distance, int delay, int duration) {
        // It repeats forever unless a count is given.
        this(view, slope, x, y, distance, delay, duration, ValueAnimator.INFINITE);
    }

    public Drop(View view, float slope, float x, float y, float distance, int delay, int duration, int repeats) {
        ObjectAnimator fall = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y, y + distance);
        // The sideways distance is slope times the fall distance. Example: slope 0.2 and distance
        // 500 give 100 pixels of drift.
        ObjectAnimator drift = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x, x + slope * distance);
        // Both animators share the same duration and linear pace, so the path is straight and both
        // restart together.
        for (ObjectAnimator animator : new ObjectAnimator[]{fall, drift}) {
            animator.setRepeatCount(repeats);
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
        }
        animatorSet.playTogether(fall, drift);
        animatorSet.setStartDelay(delay);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
