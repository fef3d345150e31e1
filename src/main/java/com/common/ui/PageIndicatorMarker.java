/*
 * Draws one page marker as two stacked images and cross-fades between them. Active means the
 * active image is opaque at full scale and the inactive one is hidden. Inactive reverses this and
 * shrinks the active image to half scale. Both images are looked up in onFinishInflate, so the
 * marker must come from a layout containing them before setImages or either state call is used.
 */
package com.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvilin.control_center.R;

public class PageIndicatorMarker extends FrameLayout {

  private ChangeColorImageView activeImage;
  private ChangeColorImageView inactiveImage;
  private boolean selected = false;

  /**
   * Pending animations are cancelled first so they cannot overwrite the values set directly.
   */
  void setActive(boolean instant) {
    if (instant) {
      this.activeImage.animate().cancel();
      this.activeImage.setAlpha(1.0F);
      this.activeImage.setScaleX(1.0F);
      this.activeImage.setScaleY(1.0F);
      this.inactiveImage.animate().cancel();
      this.inactiveImage.setAlpha(0.0F);
    } else {
      this.activeImage.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(175L).start();
      this.inactiveImage.animate().alpha(0.0F).setDuration(175L).start();
    }

    this.selected = true;
  }

  /**
   * The half scale makes the active image grow back when the marker becomes active again.
   */
  void setInactive(boolean instant) {
    if (instant) {
      this.inactiveImage.animate().cancel();
      this.inactiveImage.setAlpha(1.0F);
      this.activeImage.animate().cancel();
      this.activeImage.setAlpha(0.0F);
      this.activeImage.setScaleX(0.5F);
      this.activeImage.setScaleY(0.5F);
    } else {
      this.inactiveImage.animate().alpha(1.0F).setDuration(175L).start();
      this.activeImage.animate().alpha(0.0F).scaleX(0.5F).scaleY(0.5F).setDuration(175L).start();
    }

    this.selected = false;
  }

  public PageIndicatorMarker(Context context) {
    this(context, null);
  }

  public PageIndicatorMarker(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    this.activeImage = (ChangeColorImageView) findViewById(R.id.ae);
    this.inactiveImage = (ChangeColorImageView) findViewById(R.id.py);
  }

  public void setChangeColorEnable(boolean enable) {
    if (this.activeImage != null) {
      this.activeImage.setChangeColorEnable(enable);
    }

    if (this.inactiveImage != null) {
      this.inactiveImage.setChangeColorEnable(enable);
    }
  }

  /**
   * Unlike the two setters below, this has no null check and needs both images to have been found.
   */
  void setImages(int activeResId, int inactiveResId) {
    Resources res = getResources();
    this.activeImage.setImageDrawable(res.getDrawable(activeResId));
    this.inactiveImage.setImageDrawable(res.getDrawable(inactiveResId));
  }

  public void setShadowEnable(boolean enable) {
    if (this.activeImage != null) {
      this.activeImage.setShadowsEnabled(enable);
    }

    if (this.inactiveImage != null) {
      this.inactiveImage.setShadowsEnabled(enable);
    }
  }
}
