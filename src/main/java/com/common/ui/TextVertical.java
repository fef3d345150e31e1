/*
 * A text view that measures and draws its text turned a quarter turn counter-clockwise, so it
 * reads from bottom to top.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A label written bottom to top, for the narrow panel cards. */
public class TextVertical extends AppCompatTextView {

    public TextVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swapping the specs lets the text be laid out with the height as its line width. The
        // measured sizes are then swapped back to the view's real axes.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the bottom left, then rotates so the text's x axis runs upward. The
        // paddings are then applied in the turned frame.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        getLayout().draw(canvas);
        canvas.restore();
    }
}
