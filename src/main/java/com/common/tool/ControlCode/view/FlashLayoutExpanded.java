/*
 * Panel that blinks the device torch in step with an alpha animation on its flash button, with a
 * vertical seek bar setting the blink period. On API 23 and up it drives a Camera2FlashLight,
 * below that a FlashlightController, and each torch call checks the SDK level and its helper for
 * null. The toggle button, or the first seek bar touch while collapsed, flips the expanded state,
 * which fades the controls and starts or cancels the blink. Hiding the view, or detaching it while
 * blinking, forces the collapsed state.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.common.tool.ControlCode.hardware.Camera2FlashLight;
import com.common.tool.ControlCode.hardware.FlashlightController;
import com.common.tool.ControlCode.customui.FadeConstraintLayout;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.customui.VerticalSeekBar;
import com.fenvilin.control_center.R;

public class FlashLayoutExpanded extends FadeConstraintLayout implements View.OnClickListener, VerticalSeekBar.OnSeekBarChangeListener {
    private ImageViewClickAnimation flashButton;
    private ImageViewClickAnimation toggleButton;
    private VerticalSeekBar durationSeekBar;
    private Animation blinkAnimation;
    private FlashlightController legacyHelper;
    private Camera2FlashLight cameraHelper;
    private final int defaultDuration = 300;
    private String logTag = "FlashLayoutExpanded";
    private boolean expanded=false;
    /**
     * Seeded from the helper's torchOn and inverted on every animation repeat, so it holds the
     * torch state the blink last asked for.
     */
    private boolean flashOn=false;
    private boolean animating=false;
    /**
     * Set true when the view stops being visible below API 23 and cleared when it becomes visible;
     * passed as the second argument of each legacy setTorch call.
     */
    private boolean wasHidden=false;
    public FlashLayoutExpanded(Context context) {
        super(context);
        initAnimations(context);

    }

    public FlashLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public FlashLayoutExpanded(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initAnimations(context);
    }
    /**
     * Runs from every constructor; the inflated layout must contain the three ids looked up here,
     * since the listener calls below use the results unchecked.
     */
    private void initAnimations(Context context){
        LayoutInflater.from(context).inflate(R.layout.dm,this);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            cameraHelper = new Camera2FlashLight(context);
            flashOn=cameraHelper.torchOn;
        }else{
            legacyHelper=new FlashlightController();
            flashOn=legacyHelper.torchOn;
        }
        flashButton=findViewById(R.id.o3);
        toggleButton=findViewById(R.id.ls);
        durationSeekBar=findViewById(R.id.a3k);



        // Runs before blinkAnimation is built, so start must stay false: the collapsed branch with
        // start true would cancel a null animation.
        applyExpandedState(expanded,false);

        toggleButton.setOnClickListener(this);
        durationSeekBar.setOnSeekBarChangeListener(this);

        // Each 200 ms half-cycle fires onAnimationRepeat, so by default the torch toggles every
        // 200 ms until the seek bar sets another duration.
        blinkAnimation =new AlphaAnimation(0.0f,1.0f);
        blinkAnimation.setDuration(200);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        // The torch is switched on each animation repeat, so it blinks with the animation
        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
                        // Turns the torch on without touching flashOn, so if flashOn was false the
                        // first repeat sets it true and the torch stays lit for a second
                        // half-cycle.
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                                if (legacyHelper != null) {
                                    legacyHelper.setTorch(true,wasHidden);
                                }
                            }else{
                                if(cameraHelper!=null){
                                    cameraHelper.setTorch(true);
                                }
                            }
                        }

                        // Below API 23 the legacy helper's releaseCamera is called rather than
                        // setTorch(false).
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                                if(legacyHelper!=null){
                                    legacyHelper.releaseCamera();
                                }
                            }else{
                                if(cameraHelper!=null){
                                    cameraHelper.setTorch(false);
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            flashOn=!flashOn;
                            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                                if(legacyHelper!=null) {
                                    legacyHelper.setTorch(flashOn,wasHidden);
                                }
                            }else{
                                if(cameraHelper!=null){
                                    cameraHelper.setTorch(flashOn);
                                }
                            }
                        }
                    });

    }
    /**
     * state picks the target alpha, 1.0 or 0.3, each over 300 ms; start also starts or cancels the
     * blink and keeps animating in step, while start false only fades.
     */
    private void applyExpandedState(boolean state,boolean start){
        if(flashButton==null||durationSeekBar==null||toggleButton==null){
            return;
        }
        if(!state){
            flashButton.animate().setDuration(300).alpha(0.3f).start();
            durationSeekBar.animate().setDuration(300).alpha(0.3f).start();
            toggleButton.animate().setDuration(300).alpha(0.3f).start();
            if(start){
                animating=false;
                blinkAnimation.cancel();
            }
        }else{
            flashButton.animate().setDuration(300).alpha(1.0f).start();
            durationSeekBar.animate().setDuration(300).alpha(1.0f).start();
            toggleButton.animate().setDuration(300).alpha(1.0f).start();
            if(start){
                animating=true;
                flashButton.startAnimation(blinkAnimation);
            }
        }
    }


    @Override
    public final void onStartTrackingTouch(VerticalSeekBar seekBar) {
        // Only a touch while collapsed expands and starts the blink; later touches leave it
        // running.
        if(!expanded){
            expanded=true;
            applyExpandedState(expanded,true);
        }
    }





    @Override
    public final void onStopTrackingTouch(VerticalSeekBar seekBar) {

    }



    /**
     * The raw progress becomes the half-cycle length in milliseconds, for example progress 500
     * makes the torch toggle every 500 ms.
     */
    @Override
    public final void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if(seekBar==null){
            return;
        }
        int id=seekBar.getId();
        if(id==R.id.a3k){
           if(blinkAnimation!=null){
               blinkAnimation.setDuration(progress);
           }
        }


    }

    @Override
    public void onClick(View v) {
        if(v==null){
            return;
        }
        int id=v.getId();
        if(id==R.id.ls){
            expanded=!expanded;
            applyExpandedState(expanded,true);
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        // An idle panel is left as it is on detach; only a running blink is cancelled.
        if(animating){
            expanded=false;
            applyExpandedState(expanded,true);
        }
        super.onDetachedFromWindow();

    }

    @Override
    public void onVisibilityChanged(View changedView,int visibility){
        super.onVisibilityChanged(changedView,visibility);
        // Below API 23 only wasHidden is recorded; on 23 and up a running blink also gets the
        // torch switched off directly. Either way collapsing here cancels the blink, running or
        // not.
        if(visibility!=View.VISIBLE){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if(cameraHelper!=null&&animating){
                    cameraHelper.setTorch(false);
                }
            }else{
                wasHidden=true;
            }
            expanded=false;
            applyExpandedState(expanded,true);
        }else{
            wasHidden=false;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility){
        super.onWindowVisibilityChanged(visibility);
    }


}
