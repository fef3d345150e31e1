/*
 * Draws a translucent band along the bottom, right or left edge of the view, chosen by mode. It
 * redraws itself every frame by calling postInvalidate at the end of onDraw. onSizeChanged sizes
 * the sine tables to the view and fills them with one full period across the width and one across
 * the height. Each wave frame rotates those tables into front and back copies at two moving
 * offsets and traces them as two filled paths; when waves are off, the band is a plain rectangle,
 * either fixed or pulsing in thickness. The alpha pulse and slide scale live in static fields, so
 * every instance shares one timing state.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.common.AppHelper;

public class DynamicWave extends View {
    // 水的颜色
    private int color = 0x77F16D21;

    // 水的振幅
    private float amplitude = 30;
    // 水的宽度
    private int width;

    // 水的高度
    private int height;

    // 角度
    private float angleStep;

    // 基本水波
    private float[] baseWave;

    // 前面水波
    private float[] waveFront;

    // 后面水波
    private float[] waveBack;

    // 前面水波
    private float[] waveFrontV;

    // 后面水波
    private float[] waveBackV;

    // 基本水波
    private float[] baseWaveV;

    // 前景水波偏移
    private int offsetX;
    /**
     * Row offset for the front wave on the side edges; mode 1 and mode 2 both advance this field
     * and phaseY.
     */
    private int offsetY;

    // 相位的偏移量
    private int phaseX = (int) (width*0.5f);
    /**
     * Like phaseX above, this initializer runs while the size is still 0, so both phases start at
     * 0 until onSizeChanged sets them to half the width and height.
     */
    private int phaseY = (int) (height*0.5f);

    // 前景水波偏移增量
    private int offsetStepX;

    // 相位的偏移增量
    private int phaseStepX;

    // 前景水波偏移增量
    private int offsetStepY;

    // 相位的偏移增量
    private int phaseStepY;

    // 绘制水波的画笔
    private Paint paint;

    // Path对象，保存曲线的坐标
    private Path pathUnused = new Path();
    /**
     * Each path is reset and rebuilt on every frame that uses it, so the same objects are reused
     * instead of allocated while drawing.
     */
    private Path pathFront = new Path();
    private Path pathBack = new Path();
    private Path pathFrontV = new Path();
    private Path pathBackV = new Path();

    /**
     * pathSideFront and pathSideBack serve mode 1 (right edge), while pathFrontV and pathBackV
     * serve mode 2 (left edge).
     */
    private Path pathSideFront = new Path();
    private Path pathSideBack = new Path();

    /**
     * Set on the canvas in onDraw so the paths are drawn with anti-aliasing and bitmap filtering
     * added to whatever flags the canvas had.
     */
    DrawFilter drawFilter;

    /**
     * Used by both non-wave branches to trace the rectangular band.
     */
    private Path fillPath = new Path();

    /**
     * Static, so every DynamicWave instance shares this flash state; alpha moves between 0 and
     * 255, and alphaStep is its change per elapsed millisecond.
     */
    public static float alpha = 255f;
    public static float alphaStep = -0.2f;
    public static long lastFrameTime = 0;

    /**
     * Slide state, also static: scale is a percentage kept between 1 and 100, and scaleStep is its
     * change per millisecond.
     */
    public static long lastScaleTime = 0;
    public static float scale = 100F;
    public static float scaleStep = -0.15f;


    // 波浪位置：0 -> 底部，1 -> 右侧，2 -> 左侧
    public int mode = 0;

    public void setColor(int color) {
        // The AND keeps the red, green and blue bytes but only those alpha bits also set in 0x66,
        // so an alpha of 0xFF becomes 0x66. onDraw calls setAlpha on the paint in every branch, so
        // this alpha is overridden on the next frame.
        this.color = color & 0x66FFFFFF;
        paint.setColor(this.color);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化波浪偏移增量
        offsetStepX = dp(context, 10);
        // Like the offset step just above, each step is 10 dp converted to pixels; at density 3
        // that is 30 px per frame.
        phaseStepX = dp(context, 10);
        offsetStepY = dp(context, 10);
        phaseStepY = dp(context, 10);

        // One paint is shared by every shape this view draws; only its alpha changes from frame to
        // frame.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        // A constructor value is later replaced by resetWave, which reads colorNotificationWidth again.
        // onSizeChanged builds the sine tables with whatever amplitude is current at that moment.
        amplitude = AppHelper.colorNotificationWidth;

    }

    /**
     * Picks one of three styles from AppHelper flags: wave takes precedence over slide, and the
     * static band is drawn when neither is set. The edge comes from mode, and a mode other than 0,
     * 1 or 2 draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 从canvas层面去除绘制时锯齿
        canvas.setDrawFilter(drawFilter);


        // 画波浪，特意偏移第二个波浪，让波浪看起来有动画效果
        if (AppHelper.colorNotificationWave){
            if (AppHelper.colorNotificationFlash) {

                // A first frame, or a gap of more than 300 ms since the last flash frame, restarts
                // the pulse at full opacity, falling by 0.2 per millisecond.
                if (lastFrameTime == 0 || Math.abs(System.currentTimeMillis() - lastFrameTime) > 300) {
                    lastFrameTime = System.currentTimeMillis();
                    alpha = 255f;
                    alphaStep = -0.20f;
                }

                // The next alpha is applied only if it stays strictly inside 0 to 255; otherwise
                // the direction flips and the reversed step is applied. For example, alpha 2 with
                // step -0.2 after 16 ms would give -1.2, so the step becomes +0.2 and alpha rises
                // to 5.2. Right after a reset the elapsed time is 0 and the candidate equals 255,
                // so the step flips to rising; the next frame flips it back to falling.
                if (alpha + alphaStep * (System.currentTimeMillis() - lastFrameTime) < 255f &&
                        alpha + alphaStep * (System.currentTimeMillis() - lastFrameTime) > 0f) {
                    alpha += alphaStep * (System.currentTimeMillis() - lastFrameTime);
                } else {
                    alphaStep = -alphaStep;
                    alpha += alphaStep * (System.currentTimeMillis() - lastFrameTime);
                }

                // Stamped after the update so the next frame measures only its own elapsed time.
                lastFrameTime = System.currentTimeMillis();

                // The cast truncates, so 251.8 becomes 251.
                paint.setAlpha((int) alpha);
            } else {
                paint.setAlpha(0x66);
            }
            switch (mode) {
                case 0:
                    // y坐标不移动，步进移动x，生成波浪
                    shiftWaveX();

                    pathFront.reset();
                    // Starting at the bottom-left and closing through the bottom-right makes each
                    // path a filled region under the wave rather than a line.
                    pathFront.moveTo(0, height);

                    pathBack.reset();
                    pathBack.moveTo(0, height);

                    int i;
                    // Each column gets a point at height - wave - 2 * amplitude. Because the wave
                    // stays within plus or minus amplitude, the surface lies between amplitude and
                    // 3 * amplitude above the bottom.
                    for (i = 0; i < width; i++) {

                        pathFront.lineTo(i, height - waveFront[i] - amplitude * 2);

                        pathBack.lineTo(i, height - waveBack[i] - amplitude * 2);

                    }

                    pathFront.lineTo(width, height);
                    pathFront.lineTo(0, height);

                    pathFront.close();

                    pathBack.lineTo(width, height);
                    pathBack.lineTo(0, height);

                    pathBack.close();

                    // 绘制两条水波
                    canvas.drawPath(pathFront, paint);

                    // Both waves use the same translucent paint, so where they overlap the colour
                    // is laid down twice and looks denser.
                    canvas.drawPath(pathBack, paint);

                    // 推进两条波浪的偏移
                    offsetX += offsetStepX;
                    // Both offsets advance by the same per-frame pixel step, which sets how fast
                    // the waves move.
                    phaseX += phaseStepX;

                    // 偏移超过一个周期后归零
                    if (offsetX >= width) {
                        offsetX = 0;
                    }

                    // offsetX resets once it reaches width, but phaseX resets only once it exceeds
                    // width, so phaseX may equal width. shiftWaveX then copies zero elements in
                    // its first arraycopy and the whole table in its second.
                    if (phaseX > width) {
                        phaseX = 0;
                    }

                    break;

                case 1:

                    // Mode 1 mirrors mode 0 onto the right edge: rows replace columns, and x is
                    // measured in from the right.
                    shiftWaveY();

                    pathSideFront.reset();
                    pathSideFront.moveTo(width, 0);

                    pathSideBack.reset();
                    pathSideBack.moveTo(width, 0);
                    for (i = 0; i < height; i++) {
                        // x = width - wave - 2 * amplitude puts each row's surface between
                        // amplitude and 3 * amplitude in from the right edge.
                        pathSideFront.lineTo(width - waveFrontV[i] - amplitude * 2, i);
                        pathSideBack.lineTo(width - waveBackV[i] - amplitude * 2, i);
                    }
                    // Closing down the right edge and back to the top-right keeps the filled side
                    // against that edge.
                    pathSideFront.lineTo(width, height);
                    pathSideFront.lineTo(width, 0);

                    pathSideFront.close();

                    pathSideBack.lineTo(width, height);
                    pathSideBack.lineTo(width, 0);

                    pathSideBack.close();

                    // 绘制两条水波
                    canvas.drawPath(pathSideFront, paint);

                    canvas.drawPath(pathSideBack, paint);

                    // 推进两条波浪的偏移
                    offsetY += offsetStepY;
                    // Modes 1 and 2 advance the same offsetY and phaseY, so switching between them
                    // keeps the wave's position.
                    phaseY += phaseStepY;

                    // 偏移超过一个周期后归零
                    if (offsetY >= height ) {
                        offsetY = 0;
                    }

                    if (phaseY > height) {
                        phaseY = 0;
                    }
                    break;

                case 2:
                    // x坐标不移动，步进移动y，生成波浪
                    shiftWaveY();

                    pathFrontV.reset();
                    pathFrontV.moveTo(0, 0);

                    pathBackV.reset();
                    pathBackV.moveTo(0, 0);

                    for (i = 0; i < height; i++) {

                        // Here x = wave + 2 * amplitude, measured from the left edge, so the band
                        // spans amplitude to 3 * amplitude.
                        pathFrontV.lineTo(waveFrontV[i] + amplitude * 2, i);

                        pathBackV.lineTo(waveBackV[i] + amplitude * 2, i);

                    }

                    pathFrontV.lineTo(0, height);
                    pathFrontV.lineTo(0, 0);

                    pathFrontV.close();

                    pathBackV.lineTo(0, height);
                    pathBackV.lineTo(0, 0);

                    pathBackV.close();

                    // 绘制两条水波
                    canvas.drawPath(pathFrontV, paint);

                    canvas.drawPath(pathBackV, paint);

                    // 推进两条波浪的偏移
                    offsetY += offsetStepY;
                    phaseY += phaseStepY;

                    // 偏移超过一个周期后归零
                    if (offsetY >= height ) {
                        offsetY = 0;
                    }

                    if (phaseY > height) {
                        phaseY = 0;
                    }

                    break;
            }
        } else if (AppHelper.colorNotificationSlide) {
            // Slide uses the same 300 ms restart rule with its own timestamp; it starts the band
            // at full size, shrinking by 0.15 percent per millisecond.
            if (lastScaleTime == 0 || Math.abs(System.currentTimeMillis() - lastScaleTime) > 300) {
                lastScaleTime = System.currentTimeMillis();
                scale = 100f;
                scaleStep = -0.15f;;
            }

            // This is the same bounce as the flash pulse, with bounds 1 and 100. For example,
            // scale 1.5 with step -0.15 after 16 ms would give -0.9, so the step turns positive
            // and scale becomes 3.9.
            if (scale + scaleStep * (System.currentTimeMillis() - lastScaleTime) < 100f &&
                    scale + scaleStep * (System.currentTimeMillis() - lastScaleTime) > 1.0f) {
                scale += scaleStep * (System.currentTimeMillis() - lastScaleTime);
            } else {
                scaleStep = -scaleStep;
                scale += scaleStep * (System.currentTimeMillis() - lastScaleTime);
            }

            if (AppHelper.colorNotificationFlash) {
                // Opacity follows the band size: scale 50 gives 127.5, which the cast turns into
                // 127.
                alpha = (scale / 100f) * 255f;
                paint.setAlpha((int) alpha);
            } else {
                paint.setAlpha(0x88);
            }

            lastScaleTime = System.currentTimeMillis();

            // With amplitude 20 and scale 50, currentAmplitude is 10, and the band drawn below is
            // 30 px thick.
            float currentAmplitude = amplitude * (scale / 100f);
            switch (mode) {
                case 0:
                    // A rectangle 3 * currentAmplitude thick along the bottom edge.
                    fillPath.reset();
                    fillPath.moveTo(0, height);
                    fillPath.lineTo(0, height - currentAmplitude * 3);
                    fillPath.lineTo(width, height - currentAmplitude * 3);
                    fillPath.lineTo(width, height);
                    fillPath.lineTo(0, height);

                    fillPath.close();

                    canvas.drawPath(fillPath, paint);
                    break;

                case 1:
                    fillPath.reset();
                    fillPath.moveTo(width, 0);
                    fillPath.lineTo(width, height);
                    fillPath.lineTo(width - currentAmplitude * 3, height);
                    fillPath.lineTo(width - currentAmplitude * 3, 0);
                    fillPath.lineTo(width, 0);

                    fillPath.close();

                    canvas.drawPath(fillPath, paint);
                    break;

                case 2:
                    fillPath.reset();
                    fillPath.moveTo(0, 0);
                    fillPath.lineTo(0, height);
                    fillPath.lineTo(currentAmplitude * 3, height);
                    fillPath.lineTo(currentAmplitude * 3, 0);
                    fillPath.lineTo(0, 0);

                    fillPath.close();

                    canvas.drawPath(fillPath, paint);
                    break;
            }
        } else {

            // Same flash pulse as the wave branch, sharing the static alpha and lastFrameTime with
            // it.
            if (AppHelper.colorNotificationFlash) {
                if (lastFrameTime == 0 || Math.abs(System.currentTimeMillis() - lastFrameTime) > 300) {
                    lastFrameTime = System.currentTimeMillis();
                    alpha = 255f;
                    alphaStep = -0.20f;
                }

                if (alpha + alphaStep * (System.currentTimeMillis() - lastFrameTime) < 255f &&
                        alpha + alphaStep * (System.currentTimeMillis() - lastFrameTime) > 0f) {
                    alpha += alphaStep * (System.currentTimeMillis() - lastFrameTime);
                } else {
                    alphaStep = -alphaStep;
                    alpha += alphaStep * (System.currentTimeMillis() - lastFrameTime);
                }

                lastFrameTime = System.currentTimeMillis();

                paint.setAlpha((int) alpha);
            } else {
                paint.setAlpha(0x88);
            }
            switch (mode) {
                case 0:
                    // A fixed band three times the amplitude thick; with amplitude 20 it covers
                    // the bottom 60 px.
                    fillPath.reset();
                    fillPath.moveTo(0, height);
                    fillPath.lineTo(0, height - amplitude * 3);
                    fillPath.lineTo(width, height - amplitude * 3);
                    fillPath.lineTo(width, height);
                    fillPath.lineTo(0, height);

                    fillPath.close();

                    canvas.drawPath(fillPath, paint);
                    break;

                case 1:
                    fillPath.reset();
                    fillPath.moveTo(width, 0);
                    fillPath.lineTo(width, height);
                    fillPath.lineTo(width - amplitude * 3, height);
                    fillPath.lineTo(width - amplitude * 3, 0);
                    fillPath.lineTo(width, 0);

                    fillPath.close();

                    canvas.drawPath(fillPath, paint);
                    break;

                case 2:
                    fillPath.reset();
                    fillPath.moveTo(0, 0);
                    fillPath.lineTo(0, height);
                    fillPath.lineTo(amplitude * 3, height);
                    fillPath.lineTo(amplitude * 3, 0);
                    fillPath.lineTo(0, 0);

                    fillPath.close();

                    canvas.drawPath(fillPath, paint);
                    break;
            }
        }

        // Requests another draw, so onDraw keeps running frame after frame while the view is being
        // drawn.
        postInvalidate();
    }

    /**
     * 水平平移
     */
    private void shiftWaveX() {
        // 前景波
        try {
            // Rotates the table left by offsetX: with width 100 and offsetX 30, waveFront[0..69]
            // takes baseWave[30..99] and waveFront[70..99] takes baseWave[0..29].
            int len = baseWave.length - offsetX;
            System.arraycopy(baseWave, offsetX, waveFront, 0, len);
            System.arraycopy(baseWave, 0, waveFront, len, offsetX);


            // 后景波
            len = baseWave.length - phaseX;
            // The back wave is the same table rotated by phaseX. Any exception from these copies
            // is caught and ignored, and the frame draws whatever the arrays already hold.
            System.arraycopy(baseWave, phaseX, waveBack, 0, len);
            System.arraycopy(baseWave, 0, waveBack, len, phaseX);
        }catch (Exception e) {

        }
    }

    /**
     * 垂直平移
     */
    private void shiftWaveY() {
        // 前景波
        try {
            // Same rotation as shiftWaveX, applied to the row tables by offsetY and phaseY.
            int len = baseWaveV.length - offsetY;
            System.arraycopy(baseWaveV, offsetY, waveFrontV, 0, len);
            System.arraycopy(baseWaveV, 0, waveFrontV, len, offsetY);


            // 后景波
            len = baseWaveV.length - phaseY;
            System.arraycopy(baseWaveV, phaseY, waveBackV, 0, len);
            System.arraycopy(baseWaveV, 0, waveBackV, len, phaseY);
        }catch (Exception e) {

        }
    }

    /**
     * Normally runs when layout gives the view its size, before the first draw. It reallocates all
     * six arrays to the new size and rebuilds both tables with the current amplitude.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // Half a period apart: since sin(a + pi) = -sin(a), the back wave starts roughly as the
        // mirror image of the front wave.
        phaseY = (int) (height*0.5f);
        phaseX = (int) (width*0.5f);

        baseWave = new float[width];
        waveFront = new float[width];
        waveBack = new float[width];

        baseWaveV = new float[height];
        waveFrontV = new float[height];
        waveBackV = new float[height];

        float x, y;

        // 初始化水波段
        x = (float) (Math.PI * 2 / width);
        angleStep = (float) (x);
        // One full sine period spans the width. With width 200 each pixel adds pi/100, so
        // baseWave[50] is amplitude and baseWave[150] is -amplitude.
        for (int i = 0; i < width; i++) {
            y = (float) (amplitude * Math.sin(x * i) + 0);
            baseWave[i] = y;
        }

        x = (float) (Math.PI * 2 / height);
        angleStep = (float) (x);
        // The same construction over the height gives the row table used by the side modes.
        for (int i = 0; i < height; i++) {
            y = (float) (amplitude * Math.sin(x * i) + 0);
            baseWaveV[i] = y;
        }
    }


    /**
     * Restarts both waves at their initial offsets and rebuilds the tables with the current
     * colorNotificationWidth. It needs onSizeChanged to have run first, so that baseWave and baseWaveV
     * exist.
     */
    public void resetWave() {
        // Zeroing the offsets and restoring the half-size phases puts the waves back where
        // onSizeChanged placed them. The arrays are refilled in place, so their sizes stay those
        // from the last onSizeChanged.
        offsetY = 0;
        offsetX = 0;
        phaseY =(int) (height*0.5f);
        phaseX = (int) (width*0.5f);
        float x, y;

        // 初始化水波段
        amplitude = AppHelper.colorNotificationWidth;
        x = (float) (Math.PI * 2 / width);
        angleStep = (float) (x);
        for (int i = 0; i < width; i++) {
            y = (float) (amplitude * Math.sin(x * i) + 0);
            baseWave[i] = y;
        }

        x = (float) (Math.PI * 2 / height);
        angleStep = (float) (x);
        for (int i = 0; i < height; i++) {
            y = (float) (amplitude * Math.sin(x * i) + 0);
            baseWaveV[i] = y;
        }
    }

    // 单位转换
    public static int dp(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    // 获取当前屏幕的像素密度
    public static float getDensity(Context context) {
        try {
            // 获取屏幕的显示参数
            DisplayMetrics dm = new DisplayMetrics();
            // Reads the density of the default display through the application context's
            // WindowManager; on any exception the method returns 160f, and dp multiplies by that
            // like any other density.
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.density;
        } catch (Exception e) {
            return 160f;
        }
    }
}
