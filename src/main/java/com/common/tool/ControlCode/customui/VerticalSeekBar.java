/*
 * A vertical slider that draws itself and reports through its own listener, which mirrors
 * SeekBar's. A touch maps the finger's height to progress. Both touches and setProgress pass
 * through update(), which clamps, redraws and notifies the listener, with a flag marking changes
 * made by the user.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider that fills from the bottom up, with values from 0 to 255.
 */
public class VerticalSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    public static final int MAX = 255;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0x66FFFFFF);
        fill.setColor(0xFFFFFFFF);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    private void update(int value, boolean fromUser) {
        // Clamps to 0..255, since a finger above the top gives more than 255 and one below the
        // bottom gives less than 0.
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            // Notifies on every update, even when the value is unchanged, and notifies setProgress
            // with fromUser false.
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero height would divide by zero on the next line.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        // The top of the view maps to 255 and the bottom to 0. For example, with height 200 and y
        // 50, (1 - 0.25) * 255 = 191.25, which rounds to 191.
        int value = Math.round((1f - event.getY() / getHeight()) * MAX);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start is reported before the gesture's first change, and stop after its last.
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                update(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                update(value, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corners are rounded by a quarter of the width. The fill reuses the track rect with its
        // top moved down, so progress 255 fills the whole view and 0 leaves a zero-height rect.
        float radius = getWidth() / 4f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, track);
        rect.top = getHeight() * (1f - progress / (float) MAX);
        canvas.drawRoundRect(rect, radius, radius, fill);
    }
}
