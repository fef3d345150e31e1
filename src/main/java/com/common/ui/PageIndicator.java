/*
 * Shows a row of page markers, limited to a window of at most maxVisible (21) markers around the
 * active page. The markers list holds every marker view in page order, but only those inside the
 * window are children of this layout. addMarker, removeMarker and setActiveMarker each change the
 * list or the active index and then call updateMarkers. updateMarkers recomputes the window,
 * removes children outside it, inserts missing ones at their slot and sets each marker's active
 * state. visibleRange keeps the last window so a shift can be detected.
 */
package com.common.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout {

  /**
   * Pairs the drawable for the current page with the one for the other pages. The no-arg
   * constructor picks the built-in indicator drawables.
   */
  public static class MarkerStyle {

    int currentRes;
    int defaultRes;

    public MarkerStyle() {
      this.currentRes = R.drawable.ic_pageindicator_current;
      this.defaultRes = R.drawable.ic_pageindicator_default;
    }

    public MarkerStyle(int currentRes, int defaultRes) {
      this.currentRes = currentRes;
      this.defaultRes = defaultRes;
    }
  }

  private int activeMarker;
  private int[] visibleRange = new int[] { 0, 0 };
  private ArrayList markers = new ArrayList();
  private int maxVisible = 21;
  private LayoutInflater inflater;

  public PageIndicator(Context context) {
    this(context, null);
  }

  public PageIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.inflater = LayoutInflater.from(context);
    // 175 ms matches the fade and scale duration used by PageIndicatorMarker.
    getLayoutTransition().setDuration(175);
  }

  /**
   * Types 0 to 3 are LayoutTransition's CHANGE_APPEARING, CHANGE_DISAPPEARING, APPEARING and
   * DISAPPEARING. Per-type control exists from API 16.
   */
  private void disableTransitions() {
    try {
      LayoutTransition transition = getLayoutTransition();
      if (Build.VERSION.SDK_INT >= 16) {
        transition.disableTransitionType(2);
        transition.disableTransitionType(3);
        transition.disableTransitionType(0);
        transition.disableTransitionType(1);
      }
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  private void enableTransitions() {
    try {
      LayoutTransition transition = getLayoutTransition();
      if (Build.VERSION.SDK_INT >= 16) {
        transition.enableTransitionType(2);
        transition.enableTransitionType(3);
        transition.enableTransitionType(0);
        transition.enableTransitionType(1);
      }
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  /**
   * The index is clamped to 0..size. For example, 10 with three markers appends at 3, and -1
   * inserts at 0. The view is inflated without attaching, because updateMarkers decides whether it
   * becomes a child.
   */
  public void addMarker(int index, MarkerStyle style, boolean animate, boolean enableEffects) {
    index = Math.max(0, Math.min(index, this.markers.size()));
    PageIndicatorMarker view = (PageIndicatorMarker) this.inflater.inflate(R.layout.gh, this, false);
    view.setShadowEnable(enableEffects);
    view.setChangeColorEnable(enableEffects);
    view.setImages(style.currentRes, style.defaultRes);
    this.markers.add(index, view);
    updateMarkers(this.activeMarker, animate);
  }

  void updateMarkers(int active, boolean animate) {
    if (active < 0) {
      ThrowableExtension.printStackTrace(new Throwable());
    }

    // Show a window of at most maxVisible markers centred on the active one
    int visibleCount = Math.min(this.markers.size(), this.maxVisible);
    // Example: 30 markers, active 25. visibleCount is 21, start is max(0, 25-10) = 15 and end is
    // min(30, 36) = 30. Start is then pulled back to 30-21 = 9, so the window is 9..29.
    int start = Math.max(0, active - visibleCount / 2);
    int end = Math.min(this.markers.size(), start + this.maxVisible);
    start = end - Math.min(this.markers.size(), visibleCount);
    int translation = (end - start) / 2;
    // When the window moves, markers snap to their state instead of animating.
    boolean reset = this.visibleRange[0] != start || this.visibleRange[1] != end;
    if (!animate) {
      disableTransitions();
    }

    int markerIndex;
    // The loop walks backwards so removing a child does not shift the ones still to be checked. A
    // child no longer in the list gets index -1 and is removed too.
    for(int i = getChildCount() - 1; i >= 0; --i) {
      PageIndicatorMarker marker = (PageIndicatorMarker)this.getChildAt(i);
      markerIndex = this.markers.indexOf(marker);
      if (markerIndex < start || markerIndex >= end) {
        this.removeView(marker);
      }
    }

    for(int i = 0; i < this.markers.size(); ++i) {
      PageIndicatorMarker marker = (PageIndicatorMarker)this.markers.get(i);
      if (start <= i && i < end) {
        if (indexOfChild(marker) < 0) {
          // Slots are filled in ascending order, so i - start is always a valid insertion
          // position.
          addView(marker, i - start);
        }

        if (i == active) {
          marker.setActive(reset);
        } else {
          marker.setInactive(reset);
        }
      } else {
        // Markers outside the window are reset instantly, so they look right when they scroll back
        // in.
        marker.setInactive(true);
      }
    }

    // Transitions are turned back on so later animated calls still animate.
    if (!animate) {
      enableTransitions();
    }

    this.visibleRange[0] = start;
    this.visibleRange[1] = end;
  }

  public void removeMarker(int index, boolean animate) {
    if (this.markers.size() > 0) {
      // The index is clamped to the last valid position. An empty list is a no-op.
      index = Math.max(0, Math.min(-1 + this.markers.size(), index));
      this.markers.remove(index);
      updateMarkers(this.activeMarker, animate);
    }
  }

  public void setActiveMarker(int index) {
    this.activeMarker = index;
    // Layout changes here are never animated, though marker states still fade unless the window
    // shifted.
    updateMarkers(index, false);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }
}
