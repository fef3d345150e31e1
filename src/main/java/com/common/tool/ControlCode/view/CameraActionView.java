/*
 * Camera shortcut button: a click chains two animations and, when the second ends, sends the
 * still-image camera intent in a new task and then notifies the inherited start-activity listener.
 * Start failures are swallowed, so the listener is notified even if nothing handled the intent.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.control_center.R;

public class CameraActionView extends ImageViewClickAnimation implements View.OnClickListener {

    private Context context;
    private String logTag = "CameraActionView";

    public CameraActionView(Context context) {
        super(context);
        initView(context);
    }

    public CameraActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Static so the nested animation listener can call it with the outer view; it reads that
     * view's private context directly. NEW_TASK lets a non-Activity context start the camera.
     */
    static void launchCamera(CameraActionView view) {
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.context.startActivity(intent);
        } catch (Exception ignored) {}
        if (view.getOnStartActivityListener() != null) {
            view.getOnStartActivityListener().onStartActivity();
        }
    }

    private void initView(Context context) {
        this.context = context;
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Loaded anew on each click. The second animation is loaded and started only from the
        // first one's end callback, so the camera opens after both have finished.
        Animation animationStart = AnimationUtils.loadAnimation(context, R.anim.ao);
        animationStart.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationStart(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                final Animation endAnimation = AnimationUtils.loadAnimation(context, R.anim.ai);
                endAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public final void onAnimationStart(Animation animation) {
                    }

                    public final void onAnimationEnd(Animation animation) {
                        launchCamera(CameraActionView.this);
                    }

                    public final void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(endAnimation);
            }

            public final void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(animationStart);
    }
}
