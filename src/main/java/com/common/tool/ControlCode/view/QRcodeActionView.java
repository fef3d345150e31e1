/*
 * Image button that, on click, calls requestQRPermission on the hosting EdgeActivity and, from the
 * first callback, starts the zxing CaptureActivity for a result; the other two callbacks do
 * nothing. The context must be an EdgeActivity, as each use casts it unchecked.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

public class QRcodeActionView extends ImageViewClickAnimation implements View.OnClickListener{
    public QRcodeActionView(Context context) {
        super(context);
        init(context);
    }

    public QRcodeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QRcodeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Registers the view as its own click listener, so every constructor path ends up handling
     * clicks.
     */
    private void init(Context context){
        setOnClickListener(this);
    }


    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        ((EdgeActivity)getContext()).requestQRPermission(() -> {
            Intent intent = new Intent(((EdgeActivity)getContext()), CaptureActivity.class);
            // Scanner configuration passed to the capture screen
            com.yzq.zxinglibrary.a.a_2 config =new com.yzq.zxinglibrary.a.a_2();
            config.c(R.color.a4);
            config.a(R.color.a4);
            config.b(R.color.a4);
            config.a(true);
            config.b(true);
            config.c(true);
            // Sent as the zxingConfig extra, so the config type must be Serializable or Parcelable
            // for this putExtra call to compile; the result returns with request code 66.
            intent.putExtra("zxingConfig", config);
            ((EdgeActivity)getContext()).startActivityForResult(intent, 66);
        }, () -> { }, () -> { }, false, true);
    }
}
