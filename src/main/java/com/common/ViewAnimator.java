/*
 * Runs three kinds of view animation over shared fields: a flash that fades a view in and then
 * out, a press that shrinks and restores, and a repeated scale pulse. flashView and resetFade are
 * synchronized and share targetView, the two fade animators, and fadeOutRunnable posted on
 * handler. Starting a flash on a new view hides the old one first. pulse schedules its expand sets
 * with start delays and posts its restore steps on delayHandler, guarded by the running flag.
 * cancelAnimations ends the scale sets, clears both handlers, cancels the fades and resets
 * running.
 */
package com.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ViewAnimator {

    /**
     * True while a pulse is in progress, and pulse ignores new calls while it is set; it is
     * cleared by the last restore set's listener or by cancelAnimations.
     */
    public boolean running = false;
    public Handler handler = new Handler();
    public View targetView = null;
    Handler delayHandler = new Handler();
    private AnimatorSet scaleInSet = null;
    private AnimatorSet scaleOutSet = null;
    private ObjectAnimator scaleXIn = null;
    private ObjectAnimator scaleYIn = null;
    private ObjectAnimator scaleXOut = null;
    private ObjectAnimator scaleYOut = null;
    private ObjectAnimator pulseRestoreX = null;
    private ObjectAnimator pulseRestoreY = null;
    private ObjectAnimator pulseExpandX = null;
    private ObjectAnimator pulseExpandY = null;
    /**
     * Holds one restore set and one expand set per pulse repetition, so cancelAnimations can end
     * them.
     */
    private AnimatorSet pulseRestoreSets[] = null;
    private AnimatorSet pulseExpandSets[] = null;
    private ObjectAnimator fadeInAnimator = null;
    private ObjectAnimator fadeOutAnimator = null;

    /**
     * Timeline: alpha rises from 0 to 1 over 500 ms, and the fade-out starts at 1200 ms and lasts
     * 1500 ms, so the view is blank again about 2700 ms after the call. Afterwards the view stays
     * VISIBLE at alpha 0.
     */
    public synchronized void flashView(final View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            if(targetView == null){
                targetView = view;
            }else if(targetView == view){
                handler.removeCallbacks(fadeOutRunnable);
                if (fadeInAnimator!=null){
                    fadeInAnimator.cancel();
                }
                if (fadeOutAnimator!=null){
                    fadeOutAnimator.cancel();
                }
                targetView.setAlpha(0);
            }else {
                handler.removeCallbacks(fadeOutRunnable);
                if (fadeInAnimator!=null){
                    fadeInAnimator.cancel();
                }
                if (fadeOutAnimator!=null){
                    fadeOutAnimator.cancel();
                }
                targetView.setAlpha(0);
                targetView = view;
            }
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0);
            // New animators are built on each call and replace the fields that fadeOutRunnable and
            // resetFade read.
            fadeInAnimator = ObjectAnimator.ofFloat(view,
                    "alpha",
                    0.0f,
                    1.0f                    );
            fadeOutAnimator = ObjectAnimator.ofFloat(view,
                    "alpha",
                    1.0f,
                    0.0f
            );
            fadeInAnimator.setDuration(500);
            fadeOutAnimator.setDuration(1500);
            // Removing before posting keeps only one fade-out pending, so repeated flashes do not
            // stack.
            handler.removeCallbacks(fadeOutRunnable);
            handler.postDelayed(fadeOutRunnable,1200);
            fadeInAnimator.start();
        }
    }

    /**
     * Reads the field when it runs, so it starts whichever fade-out animator the latest flashView
     * created.
     */
    public Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if(fadeOutAnimator != null) {
                fadeOutAnimator.start();
            }
        }
    };

    /**
     * Scales to 0.95 over 167 ms, and a callback posted 167 ms later scales back to 1.0 over 167
     * ms, about 334 ms in all. Each call replaces the set fields, so cancelAnimations reaches only
     * the latest press.
     */
    public void pressFeedback(final View v){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            scaleInSet = new AnimatorSet();
            scaleOutSet = new AnimatorSet();
            scaleXIn = ObjectAnimator.ofFloat(v, "ScaleX", new float[] { 0.95f });
            scaleYIn = ObjectAnimator.ofFloat(v, "ScaleY", new float[] { 0.95f });
            scaleXIn.setDuration(167);
            scaleYIn.setDuration(167);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scaleXOut = ObjectAnimator.ofFloat(v, "ScaleX", new float[] { 1.0f });
                    scaleYOut = ObjectAnimator.ofFloat(v, "ScaleY", new float[] { 1.0f });
                    scaleXOut.setDuration(167);
                    scaleYOut.setDuration(167);
                    scaleOutSet.playTogether(scaleXOut,scaleYOut);
                    scaleOutSet.start();
                }
            },167);
            scaleInSet.playTogether(scaleXIn,scaleYIn);
            scaleInSet.start();
        }
    }

    /**
     * Pulse i expands to 1.4 starting at 400 + 502i ms for 251 ms, and its restore to 1.0 is
     * posted at 651 + 502i ms, as that expand ends. For example, times 2 gives expands at 400 and
     * 902 ms and restores at 651 and 1153 ms, ending near 1404 ms.
     */
    public void pulse(final View view, final int times){
        if(running){
            return;
        }
        running = true;
        pulseRestoreSets = new AnimatorSet[times];
        pulseExpandSets = new AnimatorSet[times];
        for(int i=0;i<times;i++){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                pulseRestoreSets[i] = new AnimatorSet();
                pulseExpandSets[i] = new AnimatorSet();
                pulseExpandX = ObjectAnimator.ofFloat(view, "ScaleX", new float[] { 1.4f });
                pulseExpandY = ObjectAnimator.ofFloat(view, "ScaleY", new float[] { 1.4f });
                pulseExpandX.setDuration(251);
                pulseExpandY.setDuration(251);
                pulseExpandSets[i].setStartDelay(400+502*i);
                // Final copies let the delayed runnable capture this iteration's set and index.
                final AnimatorSet restoreSet = pulseRestoreSets[i];
                final int index = i;
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pulseRestoreX = ObjectAnimator.ofFloat(view, "ScaleX", new float[] { 1.0f });
                        pulseRestoreY = ObjectAnimator.ofFloat(view, "ScaleY", new float[] { 1.0f });
                        pulseRestoreX.setDuration(251);
                        pulseRestoreY.setDuration(251);
                        restoreSet.playTogether(pulseRestoreX,pulseRestoreY);
                        restoreSet.start();
                        // Only the last repetition's restore set clears running, whether it ends
                        // or is cancelled.
                        if (index == times - 1){
                            restoreSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    running = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    running = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                    }
                },251 + 400 + 502*i);
                pulseExpandSets[i].playTogether(pulseExpandX,pulseExpandY);
                pulseExpandSets[i].start();
            }
        }
    }

    public void cancelAnimations(){
        try{
            // Clearing running first lets a later pulse start, and the surrounding catch turns any
            // failure here into a logged stack trace.
            running = false;
            if (scaleInSet!=null&&scaleInSet.isStarted()){
                scaleInSet.end();
                scaleInSet = null;
            }
            if (scaleOutSet!=null&&scaleOutSet.isStarted()){
                scaleOutSet.end();
                scaleOutSet = null;
            }
            // The pulse arrays are kept, but started sets are ended.
            if (pulseRestoreSets!=null){
                for(AnimatorSet set : pulseRestoreSets){
                    if (set != null && set.isStarted()){
                        set.end();
                    }
                }
            }
            if (pulseExpandSets!=null){
                for(AnimatorSet set : pulseExpandSets){
                    if (set != null && set.isStarted()){
                        set.end();
                    }
                }
            }
            // Drops every press or pulse restore step that has not run yet.
            delayHandler.removeCallbacksAndMessages(null);
            targetView = null;
            // This also removes any pending fadeOutRunnable.
            handler.removeCallbacksAndMessages(null);
            if (fadeInAnimator!=null){
                fadeInAnimator.cancel();
            }
            if (fadeOutAnimator!=null){
                fadeOutAnimator.cancel();
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Stops any flash on the current target and hides it through alpha. targetView stays set, so
     * the next flash on that view takes the same-view path.
     */
    public synchronized void resetFade(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            if (targetView == null){
                return;
            }
            handler.removeCallbacks(fadeOutRunnable);
            if (fadeInAnimator!=null){
                fadeInAnimator.cancel();
            }
            if (fadeOutAnimator!=null){
                fadeOutAnimator.cancel();
            }
            targetView.setAlpha(0);
        }
    }
}
