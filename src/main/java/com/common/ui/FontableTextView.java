/*
 * A TextView that, in each constructor, applies a typeface looked up by a stored font index and
 * then fixes its own height to fit that font. The height is set only once, so a later change of
 * text size does not recompute it, and the view always reports itself as focused.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.font.FontLoader;

public class FontableTextView extends TextView {
	private int fontIndex;

	public FontableTextView(Context context) {
		super(context);
		try {
			// The stored "which_font" preference takes precedence, and AppHelper.selectedFont is
			// used only when nothing is stored.
			fontIndex = EasyController.getInstance().prefs.getInt("which_font", AppHelper.selectedFont);
			applyFont();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			fontIndex = EasyController.getInstance().prefs.getInt("which_font", AppHelper.selectedFont);
			applyFont();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			fontIndex = EasyController.getInstance().prefs.getInt("which_font", AppHelper.selectedFont);
			applyFont();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Font height for the given text size
	private int measureTextHeight(float val) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(val);
		return getFontHeight(textPaint);
	}

	private int getFontHeight(Paint paint) {
		return paint.getFontMetricsInt(null);
	}

	private void applyFont() {
		try {
			Typeface fa = FontLoader.getTypeface(getContext(), fontIndex);
			if (fa != null) {
				setTypeface(fa);
			}
			// Indexes 3 and above also get letter spacing of 0.05 em on API 21 and later.
			if (fontIndex >= 3) {
				try {
					if (Build.VERSION.SDK_INT >= 21) {
						setLetterSpacing(0.05f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The taller of two line spacings, one from a fresh Paint at this text size and one
			// from the view's own paint, plus 17 px, becomes the exact height. For example, 40 and
			// 42 give 59.
			int a = measureTextHeight(getTextSize());
			int b = getFontHeight(getPaint());
			if (b < a) b = a;
			b = b + 17;
			setHeight(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true whatever the real focus state, so any TextView logic that checks isFocused
	 * treats this view as focused.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
