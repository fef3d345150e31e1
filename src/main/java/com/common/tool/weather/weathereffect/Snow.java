/*
 * Builds a snowfall of 60 flakes, each picked at random from a three-entry image table. Each flake
 * is placed above the top of the view, at an x that can reach past the left edge, and is animated
 * by a Drop set. The flakes are added invisible and half transparent. All sets play together in
 * mAnimatorSet, and the end listener removes the flakes.
 */
package com.common.tool.weather.weathereffect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Snow extends WeatherEffectView{
    /**
     * snowflower0 is listed twice, so random picks choose it about two times in three.
     */
    private static final int inmSnowImageID[] = new int[]{
            R.drawable.weather_effect_snowflower0,
            R.drawable.weather_effect_snowflower1,
            R.drawable.weather_effect_snowflower0
    };

    public Snow(Context context) {
        super(context);
    }

    public Snow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Snow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void lockAndLoad() {
        Random r = new Random();
        List<Animator> animatorList = new ArrayList<>();
        //X方向坐标范围
        int coordinateX = getScreenWidth()+100;
        //预设尺寸，在1440*2560下刚好布满
        float ScaleX = (getScreenWidth()/1440f)*4/getDensity();
        float ScaleY = (getScreenHeight()/2560f)*4/getDensity();
        //缩放比例
        float ScalingRate = getDensity()/4f;
        //Y方向坐标范围
        int rangeX  = (int) (convertDpToPixel(200));
        int rangeY  = (int) (convertDpToPixel(60));
        // Vertical travel is 400dp scaled by ScaleY, plus a random extra of up to 200dp scaled by
        // ScaleX.
        int delt    = (int) (convertDpToPixel(400)*ScaleY);
        for(int i = 0; i < 60; ++i) {
            // x falls in [-200, width-100), so flakes can start up to 200 px left of the view.
            int pointX          = r.nextInt(coordinateX)-200;
            int duration        = r.nextInt(3500);
            int ammendmentX     = (int) (r.nextInt(rangeX)*ScaleX);
            int ammendmentY     = r.nextInt(rangeY);
            ImageView snow = new ImageView(mContext);
            snow.setImageResource(inmSnowImageID[r.nextInt(inmSnowImageID.length)]);
            snow.setX(pointX);
            snow.setY(-ammendmentY);

            // |u-0.5|/2 lies in [0, 0.25] and is then scaled by density/4; at density 4 a flake is
            // at most a quarter of its size, and it can shrink to nothing when u is near 0.5.
            float scaleXY=(float)(Math.abs((r.nextFloat())-0.5))/2*ScalingRate;
            snow.setScaleX(scaleXY);
            snow.setScaleY(scaleXY);

            snow.setVisibility(View.INVISIBLE);
            snow.setAlpha(0.5f);
            addView(snow,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            animatorList.add(new Drop(snow, 0,pointX,-ammendmentY,delt+ammendmentX,duration,3500).getAnimatorSet());
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Since AnimatorSet.cancel() also reports an end, the 60 flakes are removed after
                // a cancel too.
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
