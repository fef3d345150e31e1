/*
 * Image button that calls requestStoragePermission on the hosting EdgeActivity and, from each of
 * its three callbacks, broadcasts the com.edgeapp.controlcenter.screenshot action to this app's
 * package and finishes the activity. Below API 21 a click only shows a toast. The capturing flag
 * lets a single click through per attach.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.music.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.edge8.EdgeActivity;

public class ScreenshotActionView extends ImageViewClickAnimation implements View.OnClickListener {
    /**
     * Set by a click and cleared only in onAttachedToWindow, so while the view stays attached
     * every later click returns at once, even after the pre-Lollipop toast.
     */
    private boolean capturing=false;
    public ScreenshotActionView(Context context) {
        super(context);
        init(context);
    }

    public ScreenshotActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenshotActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setOnClickListener(this);

    }
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        capturing=false;
    }



    @Override
    public void onClick(View v) {
        if(capturing){
            return;
        }
        capturing=true;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            ToastUtil.show("Screenshot support beyond Android 5.0");
        }else {
            // The screenshot is requested whatever the permission result
            ((EdgeActivity) getContext()).requestStoragePermission(() -> {
                try {
                    // setPackage keeps the broadcast inside this app; a failure sending it or
                    // finishing is only logged.
                    Intent intent = new Intent("com.edgeapp.controlcenter.screenshot").setPackage(getContext().getPackageName());
                    ((EdgeActivity) getContext()).sendBroadcast(intent);
                    ((EdgeActivity) getContext()).finish();
                } catch (Throwable e){
                    ThrowableExtension.printStackTrace(e);
                }
            }, () -> {
                // This body repeats the first callback; a change to the broadcast must be made in
                // all three copies.
                try {
                    Intent intent = new Intent("com.edgeapp.controlcenter.screenshot").setPackage(getContext().getPackageName());
                    ((EdgeActivity) getContext()).sendBroadcast(intent);
                    ((EdgeActivity) getContext()).finish();
                } catch (Throwable e){
                    ThrowableExtension.printStackTrace(e);
                }
            }, (() -> {
                try {
                    Intent intent = new Intent("com.edgeapp.controlcenter.screenshot").setPackage(getContext().getPackageName());
                    ((EdgeActivity) getContext()).sendBroadcast(intent);
                    ((EdgeActivity) getContext()).finish();
                } catch (Throwable e){
                    ThrowableExtension.printStackTrace(e);
                }
            }), false, true);
        }
    }
}
