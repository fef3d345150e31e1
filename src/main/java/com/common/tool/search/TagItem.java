/*
 * Holds one tag's text, fill colors and corner radius for InnTagView, plus a public index compared
 * with slot positions and the view recorded on click.
 */
package com.common.tool.search;

import android.view.View;

public class TagItem {
	/**
	 * By default the resting fill is SELECTED_COLOR and the pressed fill DEFAULT_COLOR.
	 */
	private int normalColor = InnTagView.SELECTED_COLOR;
	private int pressedColor = InnTagView.DEFAULT_COLOR;
	private String text;
	private int cornerRadius = 5;
	/**
	 * Must equal the item's position in the list given to setTags.
	 */
	public int index;
	public View view;
	public int getNormalColor() {
		return normalColor;
	}
	public int getPressedColor() {
		return pressedColor;
	}
	public String getText() {
		return text;
	}
	public int getCornerRadius() {
		return cornerRadius;
	}
	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}
	public void setPressedColor(int pressedColor) {
		this.pressedColor = pressedColor;
	}
	public void setText(String text) {
		this.text = text;
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
}
