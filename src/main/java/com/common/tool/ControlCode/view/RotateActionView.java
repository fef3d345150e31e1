/*
 * Image button showing whether auto-rotate is on, through a RotationLockHelper: plain background
 * and rotate icon when on, yellow background and lock icon when off. init builds the helper and
 * caches isAutoRotateOn() once; onAttachedToWindow asks the helper again, while
 * RepeatAnimationListener redraws from the cached autoRotateOn, so that field has to be updated
 * for the looped redraw to show a change.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.common.tool.ControlCode.hardware.RotationLockHelper;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

/**
 * autoRotateOn is set from isAutoRotateOn() at construction, and true selects the plain rotate
 * icon.
 */
public class RotateActionView extends ImageViewClickAnimation {
    /**
     * Stays null if its constructor throws in init; onAttachedToWindow then shows the lock icon.
     */
    public RotationLockHelper rotationHelper;
    public boolean autoRotateOn=false;
    public Context context;
    private String logTag="RotateActionView";

    public RotateActionView(Context context){
        super(context);
        init(context);
    }

    public RotateActionView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public RotateActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }


    private void init(Context context){
        // Exceptions from building the helper or reading the setting are only logged, leaving
        // autoRotateOn false.
        try {
            this.context = context;

            rotationHelper = new RotationLockHelper(context);


            autoRotateOn = rotationHelper.isAutoRotateOn();
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

    }


    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        try {
            // Reads the setting again on attach instead of using autoRotateOn, so the icon
            // follows changes made elsewhere.
            if(rotationHelper!=null&&rotationHelper.isAutoRotateOn()){
                setBackgroundResource(R.drawable.corner_background);
                setImageResource(R.drawable.action_rotate);
            }else{
                setBackgroundResource(R.drawable.corner_background_yellow);
                setImageResource(R.drawable.action_lock_rotate);
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Each time the animation ends, redraws the icon from view.autoRotateOn and restarts the
     * same animation. This loops for as long as this listener stays attached.
     */
    public static class RepeatAnimationListener implements Animation.AnimationListener{



        /**
         * Both are fixed at construction; onAnimationEnd restarts this stored animation, not the
         * one passed to the callback.
         */
        RotateActionView view;
        Animation animation;
        public RepeatAnimationListener(RotateActionView view,Animation animation){
            this.view=view;
            this.animation=animation;
        }
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // An exception while redrawing or restarting is logged and skips startAnimation, which
            // ends the loop.
            try {
                // Background goes first, then image, the same pair onAttachedToWindow sets for
                // each value, so both paths draw the same states.
                if (view.autoRotateOn) {
                    view.setBackgroundResource(R.drawable.corner_background);
                    view.setImageResource(R.drawable.action_rotate);
                } else {
                    view.setBackgroundResource(R.drawable.corner_background_yellow);
                    view.setImageResource(R.drawable.action_lock_rotate);
                }
                view.startAnimation(this.animation);
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
