/*
 * Fills this view with drifting cloud images whose parameters come from one of two static tables,
 * chosen by the public isEdge flag, which must be set before lockAndLoad runs. For each table row
 * it adds an ImageView scaled by the density, derives a start delay and a duration stretched to
 * the screen width, and hands them to a Cloud animation. All Cloud sets play together in
 * mAnimatorSet. Unlike the other effects, no listener here removes the cloud views.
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

public class Cloudy extends WeatherEffectView{
    /**
     * Rows are {drawable, first Cloud argument, vertical dp scaled by ScaleY, horizontal dp scaled
     * by ScaleX, dp added to the screen width after ScaleX, base duration}.
     */
    private static final int[][] cloudParameter = {
            {R.drawable.cloudy_day_cloud2,0,200,-500,500,60000},
            {R.drawable.cloudy_day_cloud6,0,230,-550,550,60000},
            {R.drawable.cloudy_day_cloud3,0,205,-150,150,25000},
            {R.drawable.cloudy_day_cloud1,0,225,-170,170,27000},
            {R.drawable.cloudy_day_cloud5,0,235,-120,120,35000},
            {R.drawable.cloudy_day_cloud7,0,225,-200,200,27000}};
    /**
     * These are the same rows as the last four of cloudParameter, without the two 60000 clouds.
     */
    private static final int[][] cloudParameterForEdge = {
            {R.drawable.cloudy_day_cloud3,0,205,-150,150,25000},
            {R.drawable.cloudy_day_cloud1,0,225,-170,170,27000},
            {R.drawable.cloudy_day_cloud5,0,235,-120,120,35000},
            {R.drawable.cloudy_day_cloud7,0,225,-200,200,27000}};
    public boolean isEdge = false;

    public Cloudy(Context context) {
        super(context);
    }

    public Cloudy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Cloudy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void lockAndLoad() {
        Random r = new Random();
        List<Animator> animatorList = new ArrayList<>();
        //预设尺寸，在1440*2560下刚好布满
        float ScaleXY = (getDensity()*4)/4;
        float ScaleX = (getScreenWidth()/1440f)*4/getDensity();
        float ScaleY = (getScreenHeight()/2560f)*4/getDensity();
        if(!isEdge){
            int i = 1;//加入计时器以浮动云朵飘动的速度
            for(int[] p:cloudParameter) {
                ImageView cloud = new ImageView(mContext);
                // The bound grows with i, so the first cloud's delay is under 1000 and the sixth's
                // is under 6000.
                int delay    = r.nextInt(1000*i);
                // Stretches p[5] by getScreenWidth()/getDensity() over the 360 design width, with
                // both widened by the p[4]-p[3] span. For the first row,
                // 60000*(460+1000)/(360+1000) gives about 64411 when that ratio is 460, and
                // exactly 60000 at 360.
                long duration = (long) (p[5]*(getScreenWidth()/getDensity()+p[4]-p[3])/(360+p[4]-p[3]));//根据屏幕尺寸与预设尺寸调整帧率=target*a/b
                cloud.setImageResource(p[0]);
                cloud.setScaleX(ScaleXY);
                cloud.setScaleY(ScaleXY);
                addView(cloud,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                animatorList.add(new Cloud(cloud, p[1],convertDpToPixel(p[2])*ScaleY,convertDpToPixel(p[3])*ScaleX,  (int) (getScreenWidth()+convertDpToPixel(p[4])*ScaleX),delay,duration).getAnimatorSet());
                ++i;
            }
        }else{
            int i = 1;//加入计时器以浮动云朵飘动的速度
            for(int[] p:cloudParameterForEdge) {
                ImageView cloud = new ImageView(mContext);
                int delay    = r.nextInt(1000*i);
                ++i;
                // Uses the same stretch as the main branch; incrementing i before this line does
                // not affect it, because the delay was already drawn.
                long duration = (long) (p[5]*(getScreenWidth()/getDensity()+p[4]-p[3])/(360+p[4]-p[3]));//根据屏幕尺寸与预设尺寸调整帧率=target*a/b
                cloud.setImageResource(p[0]);
                cloud.setScaleX(ScaleXY);
                cloud.setScaleY(ScaleXY);
                addView(cloud,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                animatorList.add(new Cloud(cloud, p[1],convertDpToPixel(p[2])*ScaleY,convertDpToPixel(p[3])*ScaleX,  (int) (getScreenWidth()+convertDpToPixel(p[4])*ScaleX),delay,duration).getAnimatorSet());
            }
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
    }
}
