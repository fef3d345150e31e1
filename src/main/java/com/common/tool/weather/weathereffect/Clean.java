/*
 * Builds a one-shot burst of 15 rocket_clean images and clears them when the burst finishes.
 * lockAndLoad adds each ImageView to this view and wraps it in a Drop animation with a random
 * horizontal start, random vertical offsets and a random duration. It collects all of these into
 * mAnimatorSet with playTogether. The end listener calls removeAllViews, so a later call starts
 * from an empty layout.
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

public class Clean extends WeatherEffectView{

    public Clean(Context context) {
        super(context);
    }

    public Clean(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Clean(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Base vertical travel is 500dp converted and stretched by ScaleY, and the start x is
        // pulled back by a tenth of it.
        int delt    = (int) (convertDpToPixel(500)*ScaleY);
        for(int i = 0; i < 15; ++i) {
            int pointX          = (int) (r.nextInt((int) convertDpToPixel(700))*ScaleX);
            // A random value in [0, 900), passed to Drop together with the fixed 900 and 5.
            int duration        = r.nextInt(900);
            int ammendmentY     = (int) (r.nextInt(rangeY)*ScaleY);
            int ammendmentY2    = r.nextInt(rangeY2);
            ImageView cloud = new ImageView(mContext);
            cloud.setImageResource(R.drawable.rocket_clean);
            addView(cloud,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            animatorList.add(new Drop(cloud, 0.1f,pointX-0.1f*delt,-ammendmentY2,delt+ammendmentY,duration,900,5).getAnimatorSet());
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet.cancel() also dispatches onAnimationEnd, so the 15 images are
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
