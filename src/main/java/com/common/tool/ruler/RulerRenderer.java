/*
 * Draws the two ruler scales as bitmaps: a centimetre scale with one tick per millimetre, and an
 * inch scale with one tick per eighth inch. The static helpers derive pixel spacing from the
 * display metrics and AppHelper.displayHeight. The constructor turns those into tick steps,
 * counts, bitmap height and text sizes once. createCmBitmap and createInchBitmap then read only
 * these fields and AppHelper to draw. Portrait places ticks down from the top edge; landscape
 * places them up from a point set by AppHelper.displayHeight and navigationBarHeight.
 */
package com.common.tool.ruler;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.common.AppHelper;
import com.fenvilin.control_center.R;

public class RulerRenderer {

    private Context context;

    private float minorStep;
    private float majorStep;
    private float rulerLength;
    private float inchLimit;

    private float bitmapHeight;
    private float extraHeight;
    private float textOffset;

    private int textSize;
    private int rulerWidth;
    private int orientation;

    private int primaryColor;
    private int secondaryColor;
    private int accentColor;


    /**
     * Divides the screen's pixel height by the calibration factor times 2.54, with that product
     * truncated to hundredths by the int cast. Example: heightPixels 1920, displayHeight 1920 and
     * ydpi 480 give a factor of 4.0. Then (int)(4.0·254) = 1016, and 1920 / 1016 · 100 ≈ 188.98.
     * If the truncated product is 0 the float division yields Infinity rather than throwing.
     */
    public static float getScreenScale(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return (float) metrics.heightPixels / ((int) (getCalibrationFactor(context) * 2.54D * 100.0D)) * 100.0F;
    }

    /**
     * Returns AppHelper.displayHeight divided by the vertical dots per inch, which is 4.0 in the
     * example above.
     */
    private static float getCalibrationFactor(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float result = AppHelper.displayHeight / metrics.ydpi;

        return result;
    }

    /**
     * Dividing by 0.3937 scales the value by about 2.54: in the example, 188.98 / 0.3937 ≈ 480,
     * the same as ydpi.
     */
    public static float getInchPixels(Context context) {
        return getScreenScale(context) / 0.3937F;
    }

    /**
     * The calibration factor times 2.54, which is 10.16 in the example. The constructor multiplies
     * this by 10 to get the number of millimetre ticks.
     */
    public static float getCmPixels(Context context) {
        return getCalibrationFactor(context) * 2.54F;
    }

    public RulerRenderer(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;

        this.rulerWidth = context.getResources().getDimensionPixelSize(R.dimen.jd);
        // rulerLength and inchLimit are tick counts, not pixels, and the loops compare tick
        // indexes against them. With the example numbers: minorStep ≈ 18.90 px, majorStep = 480 /
        // 8 = 60 px, rulerLength = 101.6, inchLimit = 101.6 / 25.4 · 8 = 32, and bitmapHeight =
        // 101.6 · 18.90 ≈ 1920 px.
        this.minorStep = getScreenScale(this.context) / 10.0F;
        this.majorStep = (getInchPixels(this.context) / 8.0F);
        this.rulerLength = (10.0F * getCmPixels(this.context));
        this.inchLimit = (rulerLength / 25.4f * 8.0f);
        this.bitmapHeight = this.rulerLength * this.minorStep;
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.j6);
        // Both values scale with the text size; textSize 42 gives textOffset 12 and extraHeight
        // 28. extraHeight pads the bitmap bottom, and both pull label text back along its path.
        this.textOffset = (this.textSize / 3.5f);
        this.extraHeight = (this.textSize / 1.5f);

        this.primaryColor = context.getResources().getColor(R.color.fc);
        this.secondaryColor = context.getResources().getColor(R.color.fb);
        this.accentColor = context.getResources().getColor(R.color.fd);

    }

    /**
     * Draws onto a new ARGB_8888 bitmap rulerWidth wide and bitmapHeight plus extraHeight tall,
     * which the caller receives and holds. Only the part of the ruler given by visibleFraction
     * receives ticks and labels. Every call allocates a fresh bitmap.
     */
    public Bitmap createCmBitmap() {
        // Java float division is used here. A displayHeight of 0 gives infinity or NaN rather than
        // an exception, which makes the loops below draw at most tick 0. For example, displayHeight
        // 10 and navigationBarHeight 2 give 1 - (1 + 2)/10 = 0.7.
        float visibleFraction = 1.0F - (AppHelper.displayHeight * 0.1F + AppHelper.navigationBarHeight) / (AppHelper.displayHeight * 1.0F);

        int height = (int) (this.bitmapHeight + this.extraHeight);
        Bitmap bitmap = Bitmap.createBitmap(this.rulerWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint primary = new Paint();
        primary.setColor(this.primaryColor);
        primary.setAntiAlias(true);
        primary.setTextSize(textSize);
        primary.setTextAlign(Paint.Align.LEFT);
        Paint accent = new Paint(primary);
        accent.setColor(this.accentColor);

        Path path = new Path();
        // In portrait the label path runs down the left edge from y = 0, so text offsets count
        // downward like the ticks. In landscape it runs up the right edge from just below the last
        // visible tick, so offsets count upward to match the flipped tick positions.
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            path.moveTo(0.0F, 0.0F);
            path.lineTo(0.0F, this.bitmapHeight + this.extraHeight);
        } else {

            float pathStart = this.bitmapHeight * visibleFraction + this.textOffset;
            path.moveTo(this.rulerWidth, pathStart);
            path.lineTo(this.rulerWidth, 0.0F);
        }
        Paint mmPaint = new Paint();
        mmPaint.setColor(this.primaryColor);
        int mmStroke = this.context.getResources().getDimensionPixelSize(R.dimen.j2);
        mmPaint.setStrokeWidth(mmStroke);
        int mmLength = this.context.getResources().getDimensionPixelSize(R.dimen.j_);
        Paint halfCmPaint = new Paint();
        halfCmPaint.setColor(this.primaryColor);
        halfCmPaint.setStrokeWidth(this.context.getResources().getDimensionPixelSize(R.dimen.j5));

        int halfCmLength = this.context.getResources().getDimensionPixelSize(R.dimen.jc);
        Paint cmPaint = new Paint();
        cmPaint.setColor(this.primaryColor);
        cmPaint.setStrokeWidth(this.context.getResources().getDimensionPixelSize(R.dimen.iz));

        int cmLength = this.context.getResources().getDimensionPixelSize(R.dimen.j7);
        Paint fiveCmPaint = new Paint();
        fiveCmPaint.setColor(this.secondaryColor);
        fiveCmPaint.setStrokeWidth(this.context.getResources().getDimensionPixelSize(R.dimen.iz));

        int tick = 0;
        // Example bound: rulerLength 101.6 times visibleFraction 0.825 gives 83.82, so ticks 0
        // through 83 are drawn.
        while ((float) tick <= this.rulerLength * visibleFraction) {

            float tickPos = this.minorStep * tick;
            Paint tickPaint;
            int tickLength;
            // Every 50th tick (5 cm) uses the secondary colour at centimetre length, every 10th is
            // a centimetre tick, every 5th a half centimetre, and the rest are millimetres. Tick 0
            // fails the tick > 0 test and is drawn as a plain centimetre tick.
            if ((tick % 50 == 0) && (tick > 0)) {
                tickPaint = fiveCmPaint;
                tickLength = cmLength;
            } else if (tick % 10 == 0) {
                tickPaint = cmPaint;
                tickLength = cmLength;
            } else if (tick % 5 == 0) {
                tickPaint = halfCmPaint;
                tickLength = halfCmLength;
            } else {

                tickPaint = mmPaint;
                tickLength = mmLength;
            }
            // Portrait ticks grow leftward from the right edge at y = tickPos. Landscape ticks
            // grow rightward from x = 0 and are counted upward from y = bitmapHeight ·
            // visibleFraction, so tick 0 sits at the bottom of the visible part.
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawLine(this.rulerWidth - tickLength, tickPos, this.rulerWidth, tickPos, tickPaint);
            } else {

                float y = this.bitmapHeight * visibleFraction - tickPos;
                canvas.drawLine(0.0F, y, tickLength, y, tickPaint);
            }
            tick++;
        }

        // Labels start at tick 10 and step by 10 ticks, printing label / 10, so tick 30 prints
        // "3". This bound is strict, unlike the tick loop's. Multiples of 50 use the accent paint.
        int label = 10;
        while ((float) label < this.rulerLength * visibleFraction) {
            Paint labelPaint;
            if ((label % 50 == 0) && (label > 0))
                labelPaint = accent;
            else
                labelPaint = primary;
            float labelPos = this.minorStep * label;
            // In portrait the text start is pulled back by textOffset, or by the larger
            // extraHeight once label reaches 100 and the number has two digits. In landscape only
            // two-digit numbers move, by extraHeight − textOffset, because the path start already
            // adds textOffset. For textSize 42, portrait label 30 starts at 30·minorStep − 12.
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (label >= 100)
                    labelPos -= this.extraHeight;
                else
                    labelPos -= this.textOffset;
            } else if (label >= 100) {
                labelPos -= this.extraHeight - this.textOffset;
            }

            Object[] args = new Object[1];
            args[0] = Integer.valueOf(label / 10);
            canvas.drawTextOnPath(String.format("%d", args), path, labelPos, 0.0F, labelPaint);
            label += 10;
        }

        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // the portrait ruler leaves its origin unlabelled
            int remainder = label % 50;
            float offset;
            if (label > 100)
                offset = this.extraHeight;
            else
                offset = this.textOffset;
            float step = this.minorStep;
        } else {
            // Landscape prints "0" at the path start, beside tick 0.
            canvas.drawTextOnPath("0", path, 0.0F, 0.0F, primary);
        }

        return bitmap;
    }

    /**
     * Uses the same path, bitmap size and orientation handling as createCmBitmap. Ticks are spaced
     * majorStep apart, and every eighth tick gets a label. All labels use the primary paint, and
     * none gets the two-digit shift.
     */
    public Bitmap createInchBitmap() {
        float visibleFraction = 1.0F - (AppHelper.displayHeight * 0.1F + AppHelper.navigationBarHeight) / (AppHelper.displayHeight * 1.0F);

        int height = (int) (this.bitmapHeight + this.extraHeight);
        Bitmap bitmap = Bitmap.createBitmap(this.rulerWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint primary = new Paint();
        primary.setColor(this.primaryColor);
        primary.setAntiAlias(true);
        primary.setTextSize(this.textSize);
        primary.setTextAlign(Paint.Align.LEFT);

        Path path = new Path();
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            path.moveTo(0.0F, 0.0F);
            path.lineTo(0.0F, this.bitmapHeight + this.extraHeight);
        } else {

            float pathStart = this.bitmapHeight * visibleFraction + this.textOffset;
            path.moveTo(this.rulerWidth, pathStart);
            path.lineTo(this.rulerWidth, 0.0F);
        }
        Paint eighteenthPx = new Paint();
        eighteenthPx.setColor(this.primaryColor);
        eighteenthPx.setStrokeWidth(this.context.getResources().getDimensionPixelSize(R.dimen.j1));
        int n1 = this.context.getResources().getDimensionPixelSize(R.dimen.j9);

        Paint twentySeventhPx = new Paint();
        twentySeventhPx.setColor(this.primaryColor);
        twentySeventhPx.setStrokeWidth(this.context.getResources().getDimensionPixelSize(R.dimen.j3));
        int n2 = this.context.getResources().getDimensionPixelSize(R.dimen.ja);

        Paint thirtyFirstPx = new Paint();
        thirtyFirstPx.setColor(this.primaryColor);
        thirtyFirstPx.setStrokeWidth(this.context.getResources().getDimensionPixelSize(R.dimen.j4));
        int n3 = this.context.getResources().getDimensionPixelSize(R.dimen.jb);

        Paint thirtyNinthPx = new Paint();
        thirtyNinthPx.setColor(this.primaryColor);
        thirtyNinthPx.setStrokeWidth(this.context.getResources().getDimensionPixelSize(R.dimen.j0));
        int n4 = this.context.getResources().getDimensionPixelSize(R.dimen.j8);

        int t = 0;
        // With inchLimit 32 and visibleFraction 0.825 the bound is 26.4, so ticks 0 through 26 are
        // drawn.
        while ((float) t <= this.inchLimit * visibleFraction) {

            Paint tickPaint;
            int tickLength;
            float tickPos = this.majorStep * t;
            // Every 8th tick is an inch mark, every 4th a half, every 2nd a quarter, and the rest
            // eighths. Tick 0 takes the inch branch.
            if (t % 8 == 0) {
                tickPaint = thirtyNinthPx;
                tickLength = n4;
            } else if (t % 4 == 0) {
                tickPaint = thirtyFirstPx;
                tickLength = n3;
            } else if (t % 2 == 0) {
                tickPaint = twentySeventhPx;
                tickLength = n2;
            } else {
                tickPaint = eighteenthPx;
                tickLength = n1;
            }
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawLine(this.rulerWidth - tickLength, tickPos, this.rulerWidth, tickPos, tickPaint);
            } else {

                float y = this.bitmapHeight * visibleFraction - tickPos;
                canvas.drawLine(0.0F, y, tickLength, y, tickPaint);
            }
            t++;
        }

        int label = 8;
        // This bound uses inchLimit without visibleFraction. With inchLimit 32, labels 8, 16 and
        // 24 print 1, 2 and 3, while 32 fails the strict test.
        while ((float) label < this.inchLimit) {

            float labelPos = this.majorStep * label;
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Only portrait shifts inch labels, and only by textOffset.
                labelPos -= this.textOffset;
            }

            Object[] args = new Object[1];
            args[0] = Integer.valueOf(label / 8);
            canvas.drawTextOnPath(String.format("%d", args), path, labelPos, 0.0F, primary);
            label += 8;
        }

        // Landscape labels the origin "0"; portrait leaves it blank.
        if (this.orientation != Configuration.ORIENTATION_PORTRAIT)
            canvas.drawTextOnPath("0", path, 0.0F, 0.0F, primary);
        return bitmap;
    }

}
