/*
 * Image button that starts or stops screen recording depending on whether the static
 * ScreenRecorderActivity.a is zero. When it is zero, a click on API 21 and up calls
 * requestRecordScreenPermission on the hosting EdgeActivity, whose first callback broadcasts the
 * com.edgeapp.controlcenter.screenrecorder action and finishes the activity. When it is nonzero, a
 * click broadcasts the stop action and restores the plain icon. Each attach picks the icon again
 * from the same value.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.music.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;

import net.yrom.screenrecorder.ScreenRecorderActivity;

public class RecordActionView extends ImageViewClickAnimation implements View.OnClickListener{
    public RecordActionView(Context context) {
        super(context);
        init(context);
    }

    public RecordActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context){
        setOnClickListener(this);
    }
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        if(ScreenRecorderActivity.a==0){
            setImageResource(R.drawable.action_record);
        }else{
            // A recording is running: show the red icon and let it pulse
            setImageResource(R.drawable.action_record_red);
            // Fades between full and 0.1 alpha, 688 ms each way, reversing until clearAnimation in
            // onClick.
            Animation animation=new AlphaAnimation(1.0f,0.1f);
            animation.setDuration(688);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            startAnimation(animation);
        }
    }


    @Override
    public void onClick(View v) {
        if(ScreenRecorderActivity.a==0){
            // Below API 21 the toast is the only effect: no permission request and no broadcast.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                ToastUtil.show("Screenshot support beyond Android 5.0");
            }else {
                ((EdgeActivity) getContext()).requestRecordScreenPermission(() -> {
                    try {
                        // setPackage keeps the broadcast inside this app; any failure sending it
                        // or finishing is only logged.
                        Intent intent = new Intent("com.edgeapp.controlcenter.screenrecorder").setPackage(getContext().getPackageName());
                        ((EdgeActivity) getContext()).sendBroadcast(intent);
                        ((EdgeActivity) getContext()).finish();
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }, () -> {
                }, () -> {
                }, false, true);
            }
        }else{
            Intent intent = new Intent("net.yrom.screenrecorder.action.STOP").setPackage(getContext().getPackageName());
            ((EdgeActivity)getContext()).sendBroadcast(intent);
            // Icon and pulse are reset right after sending, without reading
            // ScreenRecorderActivity.a again; the next attach picks the icon from it anew.
            setImageResource(R.drawable.action_record);
            clearAnimation();
        }
    }
}
