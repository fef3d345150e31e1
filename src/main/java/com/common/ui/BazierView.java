/*
 * Draws a filled shape along one screen edge from seven animated control points, then runs a fixed
 * sequence of animations for a round dot on the middle line, at half of 16/9 of the display width.
 * onSizeChanged starts the sequence. The intro animation feeds animFraction to every ControlPoint.
 * The slide then moves sliderPos toward the chosen edge while set_nian rebuilds curvePath, a
 * bridge of two quadratic curves between the dot and a fixed x at 39% or 61% of the display width.
 * Last, the shrink and hide animations run together: set_nian_y flattens the bridge and the dot is
 * then switched off. set_nian and set_nian_y share their coordinates through the static
 * BezierCoords arrays, and set_nian_y reuses the x values the last set_nian left there.
 */
package com.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.common.AppHelper;
import com.common.data.app.EasyController;

import java.util.ArrayList;

@TargetApi (Build.VERSION_CODES.HONEYCOMB)
public class BazierView extends View
{
  // setColor indexes this array with the id stored for a slot; the first twelve entries repeat the
  // same six colors, and id 6 is never read from here because setColor treats it as a custom
  // color.
  public int[]   colors        = { 0xFFF16D21 , 0xFFEAB001 , 0xFF70AE0E , 0xFF00B09F , 0xFF0FAAE3 , 0xFFF12E6A ,
                                   0xFFF16D21 , 0xFFEAB001 , 0xFF70AE0E , 0xFF00B09F , 0xFF0FAAE3 , 0xFFF12E6A ,
                                   0xFFFFFFFF , 0xFF9C27B0 , 0xFF3D53CB };
  public boolean showDot       = true;
  public boolean debugColors   = false;
  // setRight fills this with exactly seven points, and onDraw reads indices 0 to 6, so setRight
  // must run before the first draw.
  ArrayList<ControlPoint> points = new ArrayList<ControlPoint>();
  Paint   paint       = new Paint();
  private boolean      rightSide    = true;
  private int     viewWidth;
  // Dot position as a fraction of viewWidth; onDraw compares it with the slide end values 0.16 and
  // 0.84 to decide whether the shrink state applies.
  private float   sliderPos;
  private float   sliderX      = 0;
  // Runs from 1 down to 0.01 during the shrink; the exact end value 0.01 tells onDraw that the
  // collapsed bridge must no longer be drawn once the dot rests at its end position.
  private float   shrinkFraction;
  // False until the intro animation ends; while false onDraw paints only the edge shape, with no
  // bridge or dot.
  private boolean started      = false;
  // Null means there is no bridge to draw; set_nian sets it to null whenever the slider is outside
  // the range where a bridge can be built.
  private Path curvePath = null;
  // Progress of the intro animation from 0 to 1, passed to each ControlPoint by updatePoints.
  float animFraction;
  private float dotScale = 1f;
  private Path                    basePath     = new Path();
  private SharedPreferences       prefs;
  private SharedPreferences.Editor prefsEditor;
  private Paint          circlePaint;
  // Set on the canvas in onDraw, so every draw gets anti-aliasing and bitmap filtering whatever
  // flags the individual paints carry.
  private DrawFilter    drawFilter;

  public BazierView (Context context , AttributeSet attrs)
  {
    super(context , attrs);
    // Both casts require the application object to be an EasyController; in any other application
    // the constructor throws ClassCastException.
    prefs = ((EasyController) context.getApplicationContext ()).prefs;
    prefsEditor = ((EasyController) context.getApplicationContext ()).prefsEditor;
    started = false;
    curvePath = null;

    circlePaint = new Paint ();
    circlePaint.setAntiAlias (true);
    circlePaint.setStyle (Paint.Style.FILL);
    circlePaint.setColor (0xFFF16D21);
    drawFilter = new PaintFlagsDrawFilter (0 , Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    setFocusable (true);

    paint.setStrokeWidth (1);
    paint.setStyle (Paint.Style.FILL_AND_STROKE);
    paint.setDither (true);
    paint.setAntiAlias (true);

    paint.setTextSize (30);
  }

  // Rebuilds the seven control points for the left or right edge and resets them to animation
  // progress 0. Every size comes from the display width rather than the view's own width: the
  // local viewWidth below shadows the field and holds the display's widthPixels.
  public void setRight (boolean rightSide)
  {
    this.rightSide = rightSide;

    int viewWidth = getContext ().getResources ().getDisplayMetrics ().widthPixels;

    // Height taken as a 16:9 screen of the display width; for 1080 px this is 1920, giving y3 960,
    // y2 122, y1 806, x1 734, y4 344, y5 329 and y6 97.
    int tH = (int) (16f / 9 * viewWidth);

    int y1 = (int) (0.42f * tH);
    int y2 = (int) (0.064f * tH);
    int y3 = tH / 2;

    int x1 = (int) (0.68f * viewWidth);
    int y4 = (int) (0.1796f * tH);
    int y5 = (int) (0.1718f * tH);
    int y6 = (int) (0.0508f * tH);

    // One unit is tH / 256, truncated: for tH 1920 it is 7, so du1 is 14, du2 28, du3 35 and du4 3
    // (half of 7, truncated).
    int unit = (int) (tH * 10f / 2560);
    int du1 = unit * 2;
    int du2 = unit * 4;
    int du3 = unit * 5;
    int du4 = (int) (unit * 0.5f);
    points.clear ();
    // In every ControlPoint the first pair lies within du4 of the edge, while the second pair
    // reaches up to x1 into the view; onDraw joins points 0 to 3 and 3 to 6 as two cubic segments
    // that meet at y3.
    if (!rightSide)
    {
      points.add (new ControlPoint (0 , y3 - y2 , -du1 , y3 - y1));
      points.add (new ControlPoint (du4 / 2 , y3 - y2 , du3 , y3 + du2));
      points.add (new ControlPoint (du4 , y3 - y2 , x1 , y3 - y4));
      points.add (new ControlPoint (du4 , y3 , x1 , y3));
      points.add (new ControlPoint (du4 , y3 + y2 , x1 , y3 + y5));
      points.add (new ControlPoint (du4 / 2 , y3 + y2 , du3 , y3 + y6));
      points.add (new ControlPoint (0 , y3 + y2 , -du1 , y3 + y1 + du3));
    }
    else
    {
      // The right side uses viewWidth minus each left-side x offset; only the second y of point 0
      // differs from the left list, by du3.
      points.add (new ControlPoint (viewWidth , y3 - y2 , viewWidth + du1 , y3 - y1 + du3));
      points.add (new ControlPoint (viewWidth - du4 / 2 , y3 - y2 , viewWidth - du3 , y3 + du2));
      points.add (new ControlPoint (viewWidth - du4 , y3 - y2 , viewWidth - x1 , y3 - y4));
      points.add (new ControlPoint (viewWidth - du4 , y3 , viewWidth - x1 , y3));
      points.add (new ControlPoint (viewWidth - du4 , y3 + y2 , viewWidth - x1 , y3 + y5));
      points.add (new ControlPoint (viewWidth - du4 / 2 , y3 + y2 , viewWidth - du3 , y3 + y6));
      points.add (new ControlPoint (viewWidth , y3 + y2 , viewWidth + du1 , y3 + y1 + du3));
    }

    // Resetting to 0 and updating at once puts the points in their starting state before the intro
    // animation drives them to 1.
    animFraction = 0;
    updatePoints ();
  }

  // Pushes the current animFraction into every control point; callers must invalidate afterwards
  // to see the change.
  public void updatePoints ()
  {
    if (points != null)
    {
      for (int i = 0 ; i < points.size () ; i++)
      {
        points.get (i).update (animFraction);
      }
    }
  }

  // Sets both paints from a per-slot choice stored under "color_list_" plus the index, with index
  // % 6 as the default; for index 8 the default id is 2, so both paints take colors[2].
  public void setColor (int index)
  {
    int id = (int) prefs.getInt ("color_list_" + index , index % 6);
    // When the stored id equals the default, including when nothing was stored, the default is
    // written back so the key exists; commit writes synchronously.
    if (id == index % 6) {
      prefsEditor.putInt ("color_list_" + index , index % 6);
      prefsEditor.commit ();
    }
    // Id 6 means a custom color read from "color_value_custom_" plus the index, falling back to
    // colors[0].
    if (id != 6) {
      circlePaint.setColor (colors[id]);
      paint.setColor (colors[id]);
    } else {
      int valueInt = prefs.getInt ("color_value_custom_" + index , colors[0]);
      circlePaint.setColor (valueInt);
      paint.setColor (valueInt);
    }
  }

  /**
   * 计算弦长
   * a = sqrt(r*r - h*h)，r <= h 时返回 -1
   */
  public double chordLength (double r , double h)
  {
    int viewHeight = AppHelper.displayWidth;
    double heightDelta = h - 0;
    // Returns the half-length of a chord at distance h from a circle's center: r 5 and h 3 give 4,
    // while h 5 or more gives -1, which set_nian treats as no bridge.
    if (r > heightDelta)
    {
      double a = Math.sqrt ((r * r - heightDelta * heightDelta));
      return a;
    }
    else
    {
      return -1;
    }
  }

  /**
   * 二次函数计算曲线
   */
  public double quadraticRatio (double a , double y)
  {
    double v = a * a;
    // Returns |a² / y|: a 10 and y 4 give 25. A smaller y gives a larger result, so in set_nian
    // the bridge ends move inward and shorten as the gap narrows.
    return Math.abs (v / y);
  }

  // Rebuilds curvePath for a slider at pixel x slider_x. The path is a closed shape whose top and
  // bottom edges are quadratic curves bent through the middle line, spanning from the dot to a
  // fixed x at 39% (right side) or 61% (left side) of displayWidth. The end points are written to
  // BezierCoords before the validity check, so those arrays hold the latest values even when
  // curvePath ends up null.
  public void set_nian (float slider_x)
  {
    int viewHeight = AppHelper.displayWidth;
    int viewMinWudith = AppHelper.displayWidth;

    // The same radius the dot uses in onDraw: 7.5% of displayWidth.
    int r = (int) (viewMinWudith * 0.15f / 2);
    if (rightSide)
    {
      // On the right side the bridge exists only while the slider is left of 39% of displayWidth.
      // The left side mirrors this at 61%.
      if (slider_x < viewMinWudith * 0.39f)
      {

        // Half of tH is the middle line, the same y the dot uses in onDraw; the viewWidth * 0.0f
        // terms add nothing.
        int tH = (int) (16f / 9 * viewHeight);

        // Example with displayWidth 1080 and the slider at 172.8: r is 81 and the half-gap is (421.2
        // - 172.8) / 2 = 124.2. Then cuver is 6561 / 124.2 ≈ 52.8 and the half-height is sqrt(6561
        // - 2791) ≈ 61.4.
        float cuver = (float) quadraticRatio (r , (viewMinWudith * 0.39f - slider_x) / 2);
        float r_length = (float) chordLength (r , cuver);
        // Top edge: it runs from slider_x + cuver at r_length above the middle, bends through the
        // gap's midpoint on the middle line, and ends at 39% minus cuver at 0.8 of that height, so
        // the bridge is narrower at the fixed end.
        BezierCoords.top[0][0] = (int) (slider_x + cuver);
        BezierCoords.top[0][1] = (int) (-r_length + tH / 2.0f - viewWidth * 0.0f);
        BezierCoords.top[1][0] = (int) (slider_x + (viewMinWudith * 0.39f - slider_x) / 2);
        BezierCoords.top[1][1] = (int) (tH / 2.0f - viewWidth * 0.0f);
        BezierCoords.top[2][0] = (int) ((viewMinWudith * 0.39f - cuver));
        BezierCoords.top[2][1] = (int) (-r_length * 0.8 + tH / 2.0 - viewWidth * 0.0f);

        // The bottom edge mirrors the top about the middle line and runs back toward the dot, so
        // the path forms one closed loop.
        BezierCoords.bottom[0][0] = (int) ((viewMinWudith * 0.39f - cuver));
        BezierCoords.bottom[0][1] = (int) (r_length * 0.8 + tH / 2.0 - viewWidth * 0.0f);
        BezierCoords.bottom[1][0] = (int) (slider_x + (viewMinWudith * 0.39f - slider_x) / 2);
        BezierCoords.bottom[1][1] = (int) (tH / 2.0f - viewWidth * 0.0f);
        BezierCoords.bottom[2][0] = (int) (slider_x + cuver);
        BezierCoords.bottom[2][1] = (int) (+r_length + tH / 2.0f - viewWidth * 0.0f);

        // Apart from integer rounding, both tests come down to the half-gap exceeding r: with
        // displayWidth 1080 (r 81, fixed x 421.2) a bridge exists only for slider_x below 259.2.
        if (r_length != -1 && BezierCoords.top[0][0] < BezierCoords.top[2][0])
        {
          curvePath = new Path ();
          curvePath.reset ();
          curvePath.moveTo (BezierCoords.top[0][0] , BezierCoords.top[0][1]);
          curvePath.quadTo (BezierCoords.top[1][0] , BezierCoords.top[1][1] , BezierCoords.top[2][0] , BezierCoords.top[2][1]);
          curvePath.lineTo (BezierCoords.bottom[0][0] , BezierCoords.bottom[0][1]);
          curvePath.quadTo (BezierCoords.bottom[1][0] , BezierCoords.bottom[1][1] , BezierCoords.bottom[2][0] , BezierCoords.bottom[2][1]);
          curvePath.lineTo (BezierCoords.top[0][0] , BezierCoords.top[0][1]);
          curvePath.close ();
        }
        else
        {
          curvePath = null;
        }
      }
      else
      {
        curvePath = null;
      }
    }
    else if (slider_x > viewMinWudith * 0.61f)
    {
      // The left side uses the same construction mirrored: the gap runs from 61% of displayWidth
      // up to slider_x, and the fixed end sits at 0.9 of the half-height.
      int tH = (int) (16f / 9 * viewHeight);
      float cuver = (float) quadraticRatio (r , (slider_x - viewMinWudith * 0.61f) / 2);
      float r_length = (float) chordLength (r , cuver);
      BezierCoords.top[0][0] = (int) (slider_x - cuver);
      BezierCoords.top[0][1] = (int) (-r_length + tH / 2.0f - viewWidth * 0.0f);
      BezierCoords.top[1][0] = (int) (slider_x + (viewMinWudith * 0.61f - slider_x) / 2);
      BezierCoords.top[1][1] = (int) (tH / 2.0f - viewWidth * 0.0f);
      BezierCoords.top[2][0] = (int) (viewMinWudith * 0.61f + cuver);
      BezierCoords.top[2][1] = (int) (-r_length * 0.9f + tH / 2.0f - viewWidth * 0.0f);

      BezierCoords.bottom[0][0] = (int) (viewMinWudith * 0.61f + cuver);
      BezierCoords.bottom[0][1] = (int) (r_length * 0.9f + tH / 2.0f - viewWidth * 0.0f);
      BezierCoords.bottom[1][0] = (int) (slider_x + (viewMinWudith * 0.61f - slider_x) / 2);
      BezierCoords.bottom[1][1] = (int) (tH / 2.0f - viewWidth * 0.0f);
      BezierCoords.bottom[2][0] = (int) (slider_x - cuver);
      BezierCoords.bottom[2][1] = (int) (+r_length + tH / 2.0f - viewWidth * 0.0f);

      // Here the dot-side end must lie to the right of the fixed end, the mirror of the right-side
      // test.
      if (r_length != -1 && BezierCoords.top[0][0] > BezierCoords.top[2][0])
      {
        curvePath = new Path ();
        curvePath.reset ();
        curvePath.moveTo (BezierCoords.top[0][0] , BezierCoords.top[0][1]);
        curvePath.quadTo (BezierCoords.top[1][0] , BezierCoords.top[1][1] , BezierCoords.top[2][0] , BezierCoords.top[2][1]);
        curvePath.lineTo (BezierCoords.bottom[0][0] , BezierCoords.bottom[0][1]);
        curvePath.quadTo (BezierCoords.bottom[1][0] , BezierCoords.bottom[1][1] , BezierCoords.bottom[2][0] , BezierCoords.bottom[2][1]);
        curvePath.lineTo (BezierCoords.top[0][0] , BezierCoords.top[0][1]);
        curvePath.close ();
      }
      else
      {
        curvePath = null;
      }
    }
    else
    {
      curvePath = null;
    }
  }

  // Collapses the bridge vertically for the shrink animation. It recomputes r_length as if the
  // slider stood at ref, scales the end y values by fraction and keeps every x value the last
  // set_nian left in BezierCoords. The path is rebuilt on every call, without the validity test
  // that set_nian uses.
  public void set_nian_y (float fraction)
  {
    if (rightSide)
    {
      int viewHeight = (int) (16f / 9 * AppHelper.displayWidth);
      int viewWudith = AppHelper.displayWidth;
      // ref is 16% of the view width, where the right slide ends; with 1080 for both widths
      // r_length is about 61.4, and at fraction 0.5 the top y becomes (int)(960 - 30.7) = 929.
      float ref = 0.16f * viewWidth;

      int r = (int) (viewWudith * 0.15f / 2);
      float cuver = (float) quadraticRatio (r , (viewWudith * 0.39f - ref) / 2);

      float r_length = (float) chordLength (r , cuver);

      // Unlike set_nian, both top ends use the full r_length here, so the 0.8 taper at the fixed
      // end is gone during the shrink.
      BezierCoords.top[0][1] = (int) (-r_length * fraction + viewHeight / 2.0f - viewWidth * 0.0f);
      BezierCoords.top[2][1] = (int) (-r_length * fraction + viewHeight / 2.0f - viewWidth * 0.0f);

      BezierCoords.bottom[0][1] = (int) (r_length * fraction + viewHeight / 2.0f - viewWidth * 0.0f);
      BezierCoords.bottom[2][1] = (int) (r_length * fraction + viewHeight / 2.0f - viewWidth * 0.0f);
      curvePath = new Path ();
      curvePath.reset ();
      curvePath.moveTo (BezierCoords.top[0][0] , BezierCoords.top[0][1]);
      curvePath.quadTo (BezierCoords.top[1][0] , BezierCoords.top[1][1] , BezierCoords.top[2][0] , BezierCoords.top[2][1]);
      curvePath.lineTo (BezierCoords.bottom[0][0] , BezierCoords.bottom[0][1]);
      curvePath.quadTo (BezierCoords.bottom[1][0] , BezierCoords.bottom[1][1] , BezierCoords.bottom[2][0] , BezierCoords.bottom[2][1]);
      curvePath.lineTo (BezierCoords.top[0][0] , BezierCoords.top[0][1]);
      curvePath.close ();
    } else {
      int viewHeight = (int) (16f / 9 * AppHelper.displayWidth);
      int viewWudith = AppHelper.displayWidth;
      // ref is 80% of the view width for the left side, although the left slide itself ends at
      // 84%.
      float ref = 0.8f * viewWidth;

      int r = (int) (viewWudith * 0.15f / 2);
      float cuver = (float) quadraticRatio (r , (viewWudith * 0.61f - ref) / 2);
      float r_length = (float) chordLength (r , cuver);

      BezierCoords.top[0][1] = (int) (-r_length * fraction + viewHeight / 2.0f - viewWidth * 0.0f);
      // The left side keeps its 0.9 taper at the fixed end while shrinking.
      BezierCoords.top[2][1] = (int) (-r_length * 0.9f * fraction + viewHeight / 2.0f - viewWidth * 0.0f);

      BezierCoords.bottom[0][1] = (int) (r_length * 0.9f * fraction + viewHeight / 2.0f - viewWidth * 0.0f);
      BezierCoords.bottom[2][1] = (int) (r_length * fraction + viewHeight / 2.0f - viewWidth * 0.0f);

      curvePath = new Path ();
      curvePath.reset ();
      curvePath.moveTo (BezierCoords.top[0][0] , BezierCoords.top[0][1]);
      curvePath.quadTo (BezierCoords.top[1][0] , BezierCoords.top[1][1] , BezierCoords.top[2][0] , BezierCoords.top[2][1]);
      curvePath.lineTo (BezierCoords.bottom[0][0] , BezierCoords.bottom[0][1]);
      curvePath.quadTo (BezierCoords.bottom[1][0] , BezierCoords.bottom[1][1] , BezierCoords.bottom[2][0] , BezierCoords.bottom[2][1]);
      curvePath.lineTo (BezierCoords.top[0][0] , BezierCoords.top[0][1]);
      curvePath.close ();
    }
  }

  @Override
  protected void onDraw (Canvas canvas)
  {
    canvas.setDrawFilter (drawFilter);
    if (debugColors) {
      circlePaint.setColor (Color.BLUE);
    }
    // The edge shape is rebuilt every frame from the current control points: points 1 and 2 steer
    // the first curve from point 0 to point 3, and points 4 and 5 steer the second to point 6.
    basePath.reset ();
    basePath.moveTo (points.get (0).x , points.get (0).y);
    basePath.cubicTo (points.get (1).x , points.get (1).y , points.get (2).x , points.get (2).y , points.get (3).x , points.get (3).y);
    basePath.cubicTo (points.get (4).x , points.get (4).y , points.get (5).x , points.get (5).y , points.get (6).x , points.get (6).y);
    canvas.drawPath (basePath , paint);

    // The bridge and the dot appear only after the intro animation has ended.
    if (started)
    {
      int viewHeight = (int) (16f / 9 * AppHelper.displayWidth);
      // At the slide end value the bridge is hidden once shrinkFraction reaches 0.01; the 0.0001
      // tolerance absorbs float rounding.
      if (rightSide && Math.abs (sliderPos - 0.16f) < 0.0001)
      {
        if (debugColors) {
          circlePaint.setColor (Color.RED);
        }
        if (curvePath != null && !(Math.abs (shrinkFraction - 0.01f) < 0.0001))
        {
          canvas.drawPath (curvePath , circlePaint);
        }
      }
      else if (!rightSide && Math.abs (sliderPos - 0.84f) < 0.0001) {
        if (debugColors) {
          circlePaint.setColor (Color.RED);
        }
        if (curvePath != null && !(Math.abs (shrinkFraction - 0.01f) < 0.0001))
        {
          canvas.drawPath (curvePath , circlePaint);
        }
      }
      else
      {
        if (debugColors) {
          circlePaint.setColor (Color.RED);
        }
        // During the slide the bridge is drawn whenever set_nian produced one.
        if (curvePath != null)
        {
          canvas.drawPath (curvePath , circlePaint);
        }
      }

      if (debugColors) {
        circlePaint.setColor (Color.GREEN);
      }
      if (showDot)
      {
        // Radius displayWidth * 0.075 equals the bridge radius r from set_nian; for 1080 that is 81
        // px times dotScale.
        canvas.drawCircle (sliderPos * viewWidth , viewHeight / 2.0f - viewWidth * 0.0f , AppHelper.displayWidth * 0.075f * dotScale , circlePaint);
      }
    }
  }

  // Each size change records the new width and restarts the whole sequence from the intro
  // animation.
  @Override
  protected void onSizeChanged (int w , int h , int oldW , int oldH)
  {
    super.onSizeChanged (w , h , oldW , oldH);
    this.viewWidth = w;
    // Clearing started hides the bridge and the dot until the new intro animation ends.
    started = false;

    startIntroAnimation (150);
  }

  // Runs animFraction from 0 to 1 over duration, updating the points and redrawing each frame. At
  // the end it places the dot at 60% of the width, enables the bridge and dot drawing, and starts
  // the slide.
  private void startIntroAnimation (long duration)
  {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat (0 , 1);
    valueAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener ()
    {
      @Override
      public void onAnimationUpdate (ValueAnimator animation)
      {
        float value = (Float) animation.getAnimatedValue ();
        animFraction = value;
        updatePoints ();
        postInvalidate ();
      }
    });
    valueAnimator.addListener (new AnimatorListenerAdapter ()
    {
      @Override
      public void onAnimationEnd (Animator animation)
      {
        super.onAnimationEnd (animation);

        sliderPos = 0.6f;
        started = true;

        startSlideAnimation (450);
      }
    });
    valueAnimator.setDuration (duration);
    valueAnimator.start ();
  }

  // Moves the dot from 60% to 16% of the width (right) or from 40% to 84% (left), rebuilding the
  // bridge each frame. At the end it starts the shrink (5000 ms with debugColors, otherwise 100
  // ms) and the hide at the same time.
  private void startSlideAnimation (long duration)
  {
    ValueAnimator valueAnimator;
    if (rightSide)
    {
      valueAnimator = ValueAnimator.ofFloat (0.6f , 0.16f);
    }
    else
    {
      valueAnimator = ValueAnimator.ofFloat (0.4f , 0.84f);
    }

    valueAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener ()
    {
      @Override
      public void onAnimationUpdate (ValueAnimator animation)
      {
        float value = (Float) animation.getAnimatedValue ();
        sliderPos = value;
        // sliderX is in pixels of viewWidth, which onSizeChanged sets. set_nian compares it with
        // thresholds derived from displayWidth.
        sliderX = sliderPos * viewWidth;
        set_nian (sliderX);
        postInvalidate ();
      }
    });
    // AccelerateInterpolator makes the dot start slowly and speed up toward its end position.
    valueAnimator.setInterpolator (new AccelerateInterpolator ());
    valueAnimator.addListener (new AnimatorListenerAdapter ()
    {
      @Override
      public void onAnimationEnd (Animator animation)
      {
        super.onAnimationEnd (animation);

        if (debugColors) {
          startShrinkAnimation (5000);
        } else {
          startShrinkAnimation (100);
        }
        postInvalidate ();
        dotScale = 1.0f;
        startHideAnimation (450);
      }
    });
    valueAnimator.setDuration (duration);
    valueAnimator.start ();
  }

  // Drives shrinkFraction from 1 to 0.01 through set_nian_y and redraws each frame.
  private void startShrinkAnimation (long duration)
  {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat (1f , 0.01f);
    valueAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener ()
    {
      @Override
      public void onAnimationUpdate (ValueAnimator animation)
      {
        float value = (Float) animation.getAnimatedValue ();
        shrinkFraction = value;
        set_nian_y (shrinkFraction);
        postInvalidate ();
      }
    });
    valueAnimator.setInterpolator (new AccelerateInterpolator ());
    valueAnimator.addListener (new AnimatorListenerAdapter ()
    {
      @Override
      public void onAnimationEnd (Animator animation)
      {
        super.onAnimationEnd (animation);
        // Setting exactly 0.01 at the end makes onDraw's end check match, so the collapsed bridge
        // stops being drawn.
        shrinkFraction = 0.01f;
        set_nian_y (shrinkFraction);

        postInvalidate ();
      }
    });
    valueAnimator.setDuration (duration);
    valueAnimator.start ();
  }

  // Runs 450 ms alongside the shrink; only its end has an effect, where it turns the dot off.
  private void startHideAnimation (long duration)
  {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat (1f , 0.01f);
    valueAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener ()
    {
      @Override
      public void onAnimationUpdate (ValueAnimator animation)
      {
        // the animated value is read but not applied; the dot is hidden when the animation ends
        float value = (Float) animation.getAnimatedValue ();
        postInvalidate ();
      }
    });
    valueAnimator.setInterpolator (new AccelerateInterpolator ());
    valueAnimator.addListener (new AnimatorListenerAdapter ()
    {
      @Override
      public void onAnimationEnd (Animator animation)
      {
        super.onAnimationEnd (animation);
        showDot = false;
        postInvalidate ();
      }
    });
    valueAnimator.setDuration (duration);
    valueAnimator.start ();
  }
}
