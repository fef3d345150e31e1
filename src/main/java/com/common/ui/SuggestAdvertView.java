/*
 * A FrameLayout that holds an optional SuggestAdvertClick listener through a getter and setter.
 * Its lifecycle overrides do nothing beyond calling the FrameLayout implementations.
 */
package com.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuggestAdvertView extends FrameLayout {
    /**
     * Stays null until setSuggestAdvertClick is called. This view never calls the listener itself.
     */
    SuggestAdvertClick suggestAdvertClick;

    public SuggestAdvertView(Context context) {
        super(context);
    }

    public SuggestAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuggestAdvertClick getSuggestAdvertClick() {
        return suggestAdvertClick;
    }

    public void setSuggestAdvertClick(SuggestAdvertClick suggestAdvertClick) {
        this.suggestAdvertClick = suggestAdvertClick;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Declares no methods, so the view only stores and returns the instance it is given.
     */
    public interface SuggestAdvertClick {

    }
}
