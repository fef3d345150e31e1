/*
 * Plain data holder for one entry of the wallpaper history: the category name and image address
 * that SlideImageActivity stores after setting a wallpaper and that RecentWallpaperFragment reads
 * back.
 */
package com.common.tool.wallpaper;

/**
 * A wallpaper the user applied: its category name and its address.
 */
public class FavoriteItem {
    private int id;
    private String imageCatName;
    private String imageUrl;

    public void setId(int id) {
        this.id = id;
    }

    public String getImageCatName() {
        return imageCatName;
    }

    public void setImageCatName(String imageCatName) {
        this.imageCatName = imageCatName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
