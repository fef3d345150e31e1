/*
 * Image button showing the silent-mode state from a SilentModeHelper: action_silent_on while
 * silent, action_silent otherwise. init caches isSilent() in silentOn once; onAttachedToWindow
 * asks the helper again, while SilentRepeatListener redraws from the cached silentOn, so that
 * field has to be kept current for the looped redraw to match.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.common.tool.ControlCode.hardware.SilentModeHelper;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

public class SilentActionView extends ImageViewClickAnimation{
    public SilentModeHelper silentHelper;
    public boolean silentOn=false;
    public Context context;
    private String logTag="SilentActionView";

    public SilentActionView(Context context){
        super(context);
        init(context);
    }

    public SilentActionView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public SilentActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }
    /**
     * Unlike RotateActionView there is no try/catch here, so an exception from the helper's
     * constructor or isSilent() propagates out of the view's constructor.
     */
    private void init(Context context){
        this.context=context;
        silentHelper=new SilentModeHelper(context);
        silentOn=silentHelper.isSilent();
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        if(silentHelper!=null&&(silentHelper.isSilent())) {
            setImageResource(R.drawable.action_silent_on);
        }else{
            setImageResource(R.drawable.action_silent);
        }
    }


    /**
     * On each end it sets the icon from view.silentOn and restarts the animation given at
     * construction, so the redraw repeats for as long as the listener stays on that animation.
     */
    public static class SilentRepeatListener implements Animation.AnimationListener{

        Animation animation;
        SilentActionView view;

        public SilentRepeatListener(SilentActionView view,Animation animation){
            this.animation=animation;
            this.view=view;

        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // An exception here is only logged and skips the restart, which ends the loop.
            try {
                if (view.silentOn) {
                    view.setImageResource(R.drawable.action_silent_on);
                } else {
                    view.setImageResource(R.drawable.action_silent);
                }
                view.startAnimation(this.animation);
            }catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


}
