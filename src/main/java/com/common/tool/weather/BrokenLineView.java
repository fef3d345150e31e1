/*
 * Draws a forecast chart where each TemperatureWrap gets one equal-width column. Highs and lows
 * share one vertical scale, consecutive points are joined by lines, and each point carries its
 * degrees. setData swaps the list and invalidates, and onDraw lays everything out again from the
 * current view size on every pass.
 */
package com.common.tool.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The forecast chart: one column a day, the highs and the lows each joined by a line, with the
 * degrees written beside each point.
 */
public class BrokenLineView extends View {

    public static class TemperatureWrap {
        public int high;
        public int low;
    }

    private final Paint mHighPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<TemperatureWrap> mData = new ArrayList<TemperatureWrap>();

    public BrokenLineView(Context context) {
        this(context, null);
    }

    public BrokenLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHighPaint.setColor(0xFFFFB74D);
        mHighPaint.setStrokeWidth(2 * density);
        mLowPaint.setColor(0xFF81D4FA);
        mLowPaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<TemperatureWrap> data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (TemperatureWrap wrap : mData) {
            max = Math.max(max, wrap.high);
            min = Math.min(min, wrap.low);
        }
        float text = mTextPaint.getTextSize();
        // Two text heights of margin above and below leave room for the labels written over the
        // highs and under the lows.
        float top = 2 * text;
        float bottom = getHeight() - 2 * text;
        float step = getWidth() / (float) mData.size();
        // This is pixels per degree over the span from the lowest low to the highest high. With
        // height 300 and text size 24, top is 48 and bottom is 252; with max 30 and min 10 the
        // scale is 204 / 20 = 10.2, so a high of 30 lands at y 48. When all values are equal the
        // scale is 0 and both points are centred, which avoids dividing by zero.
        float scale = max == min ? 0 : (bottom - top) / (max - min);
        float lastX = 0, lastHigh = 0, lastLow = 0;
        for (int i = 0; i < mData.size(); i++) {
            TemperatureWrap wrap = mData.get(i);
            // Points sit in the middle of their column, so five days across 500 px give x = 50,
            // 150, … 450.
            float x = step * (i + 0.5f);
            float high = max == min ? (top + bottom) / 2 : bottom - (wrap.high - min) * scale;
            float low = max == min ? (top + bottom) / 2 : bottom - (wrap.low - min) * scale;
            // Lines start at the second day and link back to the previous point, which needs the
            // last* values kept below.
            if (i > 0) {
                canvas.drawLine(lastX, lastHigh, x, high, mHighPaint);
                canvas.drawLine(lastX, lastLow, x, low, mLowPaint);
            }
            canvas.drawCircle(x, high, mHighPaint.getStrokeWidth() * 2, mHighPaint);
            canvas.drawCircle(x, low, mLowPaint.getStrokeWidth() * 2, mLowPaint);
            canvas.drawText(wrap.high + "°", x, high - text / 2, mTextPaint);
            canvas.drawText(wrap.low + "°", x, low + text * 1.5f, mTextPaint);
            lastX = x;
            lastHigh = high;
            lastLow = low;
        }
    }
}
