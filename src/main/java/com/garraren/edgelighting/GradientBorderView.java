/*
 * Full-window view that strokes a rounded border with a moving linear gradient and surrounds it
 * with plain black rings. init loads width, colours and duration from preferences into EdgeConfig,
 * then starts an endlessly repeating linear animator on the main thread. Each animation step
 * rebuilds the shader at a new offset and invalidates, and onDraw paints with that shader.
 * Detaching the view cancels the animator.
 */
package com.garraren.edgelighting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;

public class GradientBorderView extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "b";
    Paint paint = new Paint();
    LinearGradient shader;
    ValueAnimator animator;
    DisplayMetrics metrics;

    SharedPreferences prefs=null;

    public GradientBorderView(Context context) {
        this(context, null);
    }
    public GradientBorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Requires the application object to be an EasyController.
        prefs=((EasyController)getContext().getApplicationContext()).prefs;
        metrics = getResources().getDisplayMetrics();
        //获取preference存储的配置
        EdgeConfig.strokeWidth=Integer.parseInt(prefs.getString(getResources().getString(R.string.go), "10"))*metrics.density;
        EdgeConfig.glowRadius = EdgeConfig.strokeWidth * 3;
        EdgeConfig.startColor = prefs.getInt(getResources().getString(R.string.gm), EdgeConfig.startColor);
        EdgeConfig.endColor = prefs.getInt(getResources().getString(R.string.gn), EdgeConfig.endColor);
        // Seconds to milliseconds: "5" gives 5000.
        EdgeConfig.animDuration = Integer.parseInt(prefs.getString(getResources().getString(R.string.gp), "5")) * 1000;
        // The range scales with duration: 5000 ms gives -2.5 to 5.0 and 10000 ms gives -5.0 to
        // 10.0, keeping the offset change per millisecond the same.
        float startX = -2.5f*(float)EdgeConfig.animDuration/5000;
        float endXY = 5.0f*EdgeConfig.animDuration/5000;
        setMeasuredDimension(getWidth(), EdgeLightController.getInstance(getContext()).getScreenHeight());
        Handler handler = new Handler(context.getMainLooper());
        ValueAnimator oldAnimator = animator;
        animator = ValueAnimator.ofFloat(startX, endXY);
        animator.setDuration(EdgeConfig.animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        // Posted to the main looper so the animator starts on that thread regardless of where the
        // view was built.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
        // Black is the colour of the rings drawn after the shader is cleared in onDraw.
        paint.setColor(0xff000000);
        paint.setStrokeWidth(EdgeConfig.strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(EdgeConfig.strokeWidth);
        paint.setShader(shader);
        RectF rectF = new RectF();
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // First pass draws the gradient border along the view bounds.
        canvas.drawRoundRect(rectF, EdgeConfig.glowRadius, EdgeConfig.glowRadius, paint);

        paint.setShader(null);
        paint.setStrokeWidth(EdgeConfig.strokeWidth);
        float shaderWidth = EdgeConfig.strokeWidth / 2;
        // Example: strokeWidth 30 and glowRadius 90 give 3, so rings are drawn for i = 1 and 2,
        // pushed 15 and 30 pixels outside the bounds.
        int edgeBlankWidth = (int) (EdgeConfig.glowRadius / EdgeConfig.strokeWidth);
        for (int i = 1; i < edgeBlankWidth; i++) {
            float d = shaderWidth * i;
            rectF.set(-d,  -d,  (getMeasuredWidth() + d),  (getMeasuredHeight() + d));
            canvas.drawRoundRect(rectF, EdgeConfig.glowRadius, EdgeConfig.glowRadius, paint);
        }
    }

    private void updateShader(float w, float h, float i) {
        // Shifts the gradient diagonally by a fraction i of the view size. The start-end-start
        // stops with REPEAT tiling make the bands wrap without a seam as i grows. For a 1080 by
        // 2064 view at i = 0.5, the gradient starts at (540, 1032).
        float dx = w * i;
        float dy = h * i;
        shader = new LinearGradient(dx, dy, w + dx, h + dy, new int[]{
                EdgeConfig.startColor, EdgeConfig.endColor,
                EdgeConfig.startColor}
                , new float[]{0, (float) 1 / 2, 1}, Shader.TileMode.REPEAT);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object object = animation.getAnimatedValue();
        if (object == null) {
            return;
        }
        // Truncates toward zero to three decimals: 1.23456 becomes 1.234 and -0.0015 becomes
        // -0.001.
        float value = ((int) (((float) object * 1000))) / 1000f;
        updateShader(getWidth(), getHeight(), value);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator so it no longer calls back into a removed view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
