/*
 * Tints its image with a multiply color filter in one of two resource colors, chosen by a mode
 * value of 16 or 17. It also draws a blurred copy of the bitmap's alpha 2 px to the left, beneath
 * the image. The mode is read from the "change.text.flag" preference on attach and then changed by
 * ColorNotifier notifications, which the view receives only while attached. setChangeColorEnable
 * turns off both of these updates.
 */
package com.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvilin.control_center.R;

import java.util.Observable;
import java.util.Observer;

public class ChangeColorImageView extends ImageView implements Observer {

  private Paint shadowPaint = null;

  private int colorFor16;
  private int colorFor17;
  /**
   * Holds 16 or 17; besides picking the tint it decides the shadow color in onDraw.
   */
  private int colorMode;

  private boolean changeColorEnable = true;

  private int shadowColor;

  public ChangeColorImageView(Context context) {
    super(context);
    init();
  }

  public ChangeColorImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ChangeColorImageView(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    init();
  }

  private void init(){
    // The red given to shadowPaint here is always replaced in onDraw before the shadow is drawn.
    shadowPaint = new Paint();
    BlurMaskFilter blurFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL);
    shadowPaint.setColor(Color.parseColor("#ffff0000"));
    shadowPaint.setMaskFilter(blurFilter);

    colorMode = 17;
    colorFor16 = getResources().getColor(R.color.d7);
    colorFor17 = getResources().getColor(R.color.d8);
    shadowColor = getResources().getColor(R.color.d9);
  }

  private boolean shadowsEnabled = true;

  public boolean getChangeColorEnable() {
    return changeColorEnable;
  }

  @Override
  protected void onAttachedToWindow() {
  	// Registration here is paired with removal in onDetachedFromWindow, so a detached view
  	// receives no notifications.
  	ColorNotifier.getObservable().addObserver(this);
    if (changeColorEnable) {
      SharedPreferences prefs = getContext().getSharedPreferences("change.wallpaper.shared.preferences",
  			  Context.MODE_PRIVATE);
      int curColorMode = prefs.getInt("change.text.flag",
                                      17);
      // Any stored value other than 16, including a missing key, selects mode 17.
      if (curColorMode == 16) {
        setImageColor(colorFor16);
        colorMode = 16;
      } else {
        setImageColor(colorFor17);
        colorMode = 17;
      }
    }
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
  	ColorNotifier.getObservable().deleteObserver(this);
    super.onDetachedFromWindow();
  }

  @Override
  public void onDraw(Canvas canvas){
    if(shadowsEnabled){

    	Drawable d = getDrawable();
        if (d instanceof BitmapDrawable) {
      	  // Mode 16 reuses colorFor17 as the shadow color; otherwise shadowColor is used.
      	  if (colorMode == 16) {
      	  	shadowPaint.setColor(colorFor17);
      	  } else {
      	  	shadowPaint.setColor(shadowColor);
      	  }
          int count = canvas.getSaveCount();
          canvas.save();
          // Translating by the padding and applying the image matrix put the shadow at the same
          // place and scale as the image super.onDraw draws next; restoreToCount undoes both.
          canvas.translate(getPaddingLeft(), getPaddingTop());
          canvas.concat(getImageMatrix());
          try {
              Bitmap bmp = ((BitmapDrawable) d).getBitmap();
              // extractAlpha makes a new alpha-only bitmap on every draw, and the -2 offset shifts
              // it 2 px left.
              canvas.drawBitmap(bmp.extractAlpha(shadowPaint, null), -2f, 0f, shadowPaint);
          } catch(Exception e) {
              e.printStackTrace();
          }
          canvas.restoreToCount(count);
        }
    }
    super.onDraw(canvas);
  }

  public void setChangeColorEnable(boolean bEnable) {
    changeColorEnable = bEnable;
  }

  public void setImageColor(int nColor) {
    setColorFilter(new PorterDuffColorFilter(nColor, PorterDuff.Mode.MULTIPLY));
  }

  public void setShadowsEnabled(boolean b){
    shadowsEnabled = b;
    invalidate();
  }

	@Override
	public void update(Observable observable, final Object arg) {
		// arg must be an Integer carrying the mode; post queues the change to run on the view's UI
		// thread.
		if (changeColorEnable && observable instanceof ColorNotifier.ColorEvent) {
			if (arg != null) {
				post(new Runnable() {
					@Override
					public void run() {
						if (((Integer)arg).intValue() == 16) {
							setImageColor(colorFor16);
							colorMode = 16;
						} else {
							setImageColor(colorFor17);
							colorMode = 17;
						}
					}
				});
			}
		}
	}
}
