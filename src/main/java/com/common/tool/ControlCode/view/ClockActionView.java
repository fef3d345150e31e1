/*
 * Alarm shortcut button: a click chains two animations and, when the second ends, sends the
 * set-alarm intent in a new task, then notifies the start-activity listener returned by the
 * inherited getter. Only ActivityNotFoundException is caught, so a device with no alarm handler
 * still reaches the listener. Long presses run an empty method.
 */
package com.common.tool.ControlCode.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.control_center.R;

public class ClockActionView extends ImageViewClickAnimation implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private OnStartActivityListener listener;

    private String logTag = "ClockActionView";

    public ClockActionView(Context context) {
        super(context);
        initView(context);
    }

    public ClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClockActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

    /**
     * Static so the nested animation listener can call it with the outer view; the intent carries
     * no hour or minute extras.
     */
    static void launchAlarm(ClockActionView view) {
        try {
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.context.startActivity(intent);
        }catch (ActivityNotFoundException e) {}
        if (view.getOnStartActivityListener() != null) {
            view.getOnStartActivityListener().onStartActivity();
        }
    }

    /**
     * Empty body: a long press has no effect of its own.
     */
    private void handleLongClick() {
    }

    @Override
    public void onClick(View v) {
        // The launch waits for the second animation's end, and that animation starts only from the
        // first one's end callback.
        final Animation animationStart = AnimationUtils.loadAnimation(context, R.anim.ao);
        animationStart.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation endAnimation = AnimationUtils.loadAnimation(context, R.anim.ai);
                endAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        launchAlarm(ClockActionView.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                ClockActionView.this.startAnimation(endAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        this.startAnimation(animationStart);
    }

    @Override
    public boolean onLongClick(View v) {
        handleLongClick();
        // False leaves the long press unconsumed, so releasing it can still fire onClick and start
        // the animation chain.
        return false;
    }

    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.listener = listener;
    }

    public interface OnStartActivityListener {
    }
}
