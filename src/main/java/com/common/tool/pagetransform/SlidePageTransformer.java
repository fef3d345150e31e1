/*
 * A ViewPager page animation in which the page left of center slides away normally while the page
 * to its right stays in place, fading and shrinking toward 75% size so it seems to lie underneath.
 * Pages more than one width away are made fully transparent. A page within 0.1 of either edge is
 * set GONE, and a page within 0.1 of center is shown. Below API 11, alpha, translation and scale
 * are set through NineOldAndroids' ViewHelper.
 */
package com.common.tool.pagetransform;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class SlidePageTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View pageView, float position) {
		int pageWidth = pageView.getWidth();
		if(position < -1.0F) {
			// Below API 11 views lack alpha and transform setters, so NineOldAndroids' ViewHelper is used instead.
			if(Build.VERSION.SDK_INT < 11) {
				ViewHelper.setAlpha(pageView, 0.0F);
			} else {
				pageView.setAlpha(0.0F);
			}
		} else if(position <= 0.0F) {
			pageView.setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT < 11) {
				ViewHelper.setAlpha(pageView, 1.0F);
				ViewHelper.setTranslationX(pageView, 0.0F);
				ViewHelper.setScaleX(pageView, 1.0F);
				ViewHelper.setScaleY(pageView, 1.0F);
			} else {
				pageView.setAlpha(1.0F);
				pageView.setTranslationX(0.0F);
				pageView.setScaleX(1.0F);
				pageView.setScaleY(1.0F);
			}

			// At position -0.95 the page is almost off-screen to the left, so it is hidden.
			if(Math.abs(1.0F + position) < 0.1D) {
				pageView.setVisibility(View.GONE);
			}

			if(Math.abs(position - 0.0F) < 0.1D) {
				pageView.setVisibility(View.VISIBLE);
			}
		} else if(position <= 1.0F) {
			pageView.setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT < 11) {
				ViewHelper.setAlpha(pageView, 1.0F - position);
				ViewHelper.setTranslationX(pageView, (float)pageWidth * -position);
				// Translating by minus position times the width cancels the scroll. At position
				// 0.5, alpha is 0.5 and scale is 0.75 + 0.25 × 0.5 = 0.875.
				float scaleFactor = 0.75F + 0.25F * (1.0F - Math.abs(position));
				ViewHelper.setScaleX(pageView, scaleFactor);
				ViewHelper.setScaleY(pageView, scaleFactor);
			} else {
				pageView.setAlpha(1.0F - position);
				pageView.setTranslationX((float)pageWidth * -position);
				float scaleFactor1 = 0.75F + 0.25F * (1.0F - Math.abs(position));
				pageView.setScaleX(scaleFactor1);
				pageView.setScaleY(scaleFactor1);
			}

			// At position 0.95 the page has nearly faded out, so it is set GONE.
			if(Math.abs(position - 1.0F) < 0.1D) {
				pageView.setVisibility(View.GONE);
			}

			if(Math.abs(position - 0.0F) < 0.1D) {
				pageView.setVisibility(View.VISIBLE);
			}
		} else if(Build.VERSION.SDK_INT < 11) {
			ViewHelper.setAlpha(pageView, 0.0F);
		} else {
			pageView.setAlpha(0.0F);
		}

	}
}
