/*
 * Finds a child ImageView and loads an animation resource when inflation finishes. It then plays
 * that animation on the image each time the window becomes visible and clears it whenever the
 * window is hidden or gone.
 */
package com.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvilin.control_center.R;

public class FengcheView extends FrameLayout {

    public FengcheView(Context context) {
        super(context);
    }

    public FengcheView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FengcheView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
    ImageView fengcheImage;
    Animation fengcheAnim;

    /**
     * Only a missing resource is caught here. If the child id is absent, findViewById leaves the
     * image field null, and the catch in the visibility handler absorbs the resulting exception.
     */
    public void initViews() {
        try {
            fengcheImage =  (ImageView) findViewById(R.id.lf);
            fengcheAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.b0);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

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
        try {
            // When the view was built without inflation, initViews never runs and both fields are
            // null; the catch then swallows the failure so it does not escape this callback.
            if(visibility == View.VISIBLE) {
                fengcheImage.startAnimation(fengcheAnim);
            } else {
                fengcheImage.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
