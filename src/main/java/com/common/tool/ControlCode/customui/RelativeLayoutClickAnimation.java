/*
 * Scales the tile to 110% over 150 ms when a touch goes down, and back to full size on up or
 * cancel. It then hands the event to RelativeLayout's own handling.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A tile that grows a little while it is pressed. */
public class RelativeLayoutClickAnimation extends RelativeLayout {

    public RelativeLayoutClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
        // Whether super takes the down event decides whether later events of the gesture, and so
        // the shrink back, reach this view.
        return super.onTouchEvent(event);
    }
}
