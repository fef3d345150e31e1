/*
 * Builds a rain shower of 150 raindrop_xl images, each stretched horizontally and driven by its
 * own Drop animation with a random start x, random vertical offsets and a random duration. All the
 * animations play together in mAnimatorSet, and the end listener removes every child view once the
 * whole set stops.
 */
package com.common.tool.weather.weathereffect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Rain extends WeatherEffectView{

    public Rain(Context context) {
        super(context);
    }

    public Rain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void lockAndLoad() {
        Random r = new Random();
        List<Animator> animatorList = new ArrayList<>();
        //预设尺寸，在1440*2560下刚好布满
        float ScaleX = (getScreenWidth()/1440f)*4/getDensity();
        float ScaleY = (getScreenHeight()/2560f)*4/getDensity();
        //Y方向坐标范围
        int rangeY  = (int) (convertDpToPixel(500));
        int rangeY2  = (int) (convertDpToPixel(100));
        // Shared vertical travel of 500dp scaled by ScaleY; the start x is shifted left by 0.1 of
        // it, the same 0.1 that is passed to Drop.
        int delt    = (int) (convertDpToPixel(500)*ScaleY);
        for(int i = 0; i < 150; ++i) {
            int pointX          = (int) (r.nextInt((int) convertDpToPixel(700))*ScaleX);
            int duration        = r.nextInt(2000);
            int ammendmentY     = (int) (r.nextInt(rangeY)*ScaleY);
            // Unlike ammendmentY, this offset is not multiplied by ScaleY before it is passed
            // negated to Drop.
            int ammendmentY2    = r.nextInt(rangeY2);
            ImageView drop = new ImageView(mContext);
            drop.setImageResource(R.drawable.raindrop_xl);
            // Widens the drop by the pixel value of 0.5dp, so the stretch grows with screen
            // density.
            drop.setScaleX(convertDpToPixel(0.5f));
            addView(drop,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            animatorList.add(new Drop(drop, 0.1f,pointX-0.1f*delt,-ammendmentY2,delt+ammendmentY,duration,2000).getAnimatorSet());
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet.cancel() also dispatches onAnimationEnd, so the 150 drops are
                // cleared after a cancel as well as after a normal finish.
                removeAllViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
