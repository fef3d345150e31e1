/*
 * Plain holder for one category row: catid, catname and catimage mirror the Category table
 * columns. The selected and featured flags live only in memory and are never stored by
 * CategoryDbHelper.
 */
package com.common.tool.wallpaper;

import com.fenvilin.control_center.R;

public class CategoryItem {
	private String catid;
	private String catname;
	private String catimage;
	private boolean selected = false;
	/**
	 * Can only be set through the five-argument constructor; there is no setter.
	 */
	private boolean featured = false;
	/**
	 * Every new item gets the same drawable resource id; no constructor or setter changes it.
	 */
	private int placeholderIcon = R.drawable.ic_launcher1;

	/**
	 * The CategoryDbHelper queries use this and fill the fields through the setters.
	 */
	public CategoryItem() {
	}

	public CategoryItem(String catid, String catname, String catimage) {
		super();
		this.catid = catid;
		this.catname = catname;
		this.catimage = catimage;
	}

	public CategoryItem(String catid, String catname, String catimage,
			boolean selected, boolean featured) {
		super();
		this.catid = catid;
		this.catname = catname;
		this.catimage = catimage;
		this.selected = selected;
		this.featured = featured;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getCatimage() {
		return catimage;
	}

	public void setCatimage(String catimage) {
		this.catimage = catimage;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}
}
