/*
 * A single shared instance hands either URLs or drawable resource ids to Glide, which ties each
 * request to the target view and loads it off the caller's thread.
 */
package com.common.tool.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The view both scopes the request and receives the image; a new load into the same view
     * replaces one still pending.
     */
    public void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** Shows a drawable resource. */
    public void loadImage(ImageView imageView, int drawable) {
        Glide.with(imageView).load(drawable).into(imageView);
    }
}
