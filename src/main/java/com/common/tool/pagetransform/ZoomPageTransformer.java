/*
 * A ViewPager slide in the other direction: the page left of center is held in place by
 * translation while it fades and shrinks toward 75%, and the page to the right scrolls in at full
 * size and opacity. Pages beyond one width are made transparent, and a page within 0.15 of -1 or 1
 * is set GONE.
 */
package com.common.tool.pagetransform;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
	private final float scaleFactor = 2.0F;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		if(position < -1.0F) {
			if(Build.VERSION.SDK_INT < 11) {
				ViewHelper.setAlpha(view, 0.0F);
			} else {
				view.setAlpha(0.0F);
			}
		} else if(position <= 0.0F) {
			view.setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT < 11) {
				// At position -0.4, alpha is 0.6, the page is pushed 0.4 of its width to the right
				// to cancel the scroll, and scale is 0.75 + 0.25 × 0.6 = 0.9.
				ViewHelper.setAlpha(view, 1.0F + position);
				ViewHelper.setTranslationX(view, (float)pageWidth * -position);
				float scaleFactor = 0.75F + 0.25F * (1.0F - Math.abs(position));
				ViewHelper.setScaleX(view, scaleFactor);
				ViewHelper.setScaleY(view, scaleFactor);
			} else {
				view.setAlpha(1.0F + position);
				view.setTranslationX((float)pageWidth * -position);
				float scaleFactor1 = 0.75F + 0.25F * (1.0F - Math.abs(position));
				view.setScaleX(scaleFactor1);
				view.setScaleY(scaleFactor1);
			}

			if(Math.abs(1.0F + position) < 0.15D) {
				view.setVisibility(View.GONE);
			}

			// A page within 0.15 of center, for example at position -0.1, is made visible again.
			if(Math.abs(position - 0.0F) < 0.15D) {
				view.setVisibility(View.VISIBLE);
			}
		} else if(position <= 1.0F) {
			view.setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT < 11) {
				ViewHelper.setAlpha(view, 1.0F);
				ViewHelper.setTranslationX(view, 0.0F);
				ViewHelper.setScaleX(view, 1.0F);
				ViewHelper.setScaleY(view, 1.0F);
			} else {
				view.setAlpha(1.0F);
				view.setTranslationX(0.0F);
				view.setScaleX(1.0F);
				view.setScaleY(1.0F);
			}

			if(Math.abs(position - 1.0F) < 0.15D) {
				view.setVisibility(View.GONE);
			}

			if(Math.abs(position - 0.0F) < 0.15D) {
				view.setVisibility(View.VISIBLE);
			}
		} else if(Build.VERSION.SDK_INT < 11) {
			ViewHelper.setAlpha(view, 0.0F);
		} else {
			view.setAlpha(0.0F);
		}

	}
}
