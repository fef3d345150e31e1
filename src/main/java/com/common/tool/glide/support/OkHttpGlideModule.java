/*
 * Leaves Glide's builder options untouched and swaps the loader used for GlideUrl models, so web
 * images are fetched through UrlStreamLoader's factory rather than Glide's default HTTP stack.
 */
package com.common.tool.glide.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide loads web images through OkHttp (UrlStreamLoader); declared in the manifest.
 */
public class OkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops every loader registered for GlideUrl to InputStream and puts this factory
        // in their place.
        registry.replace(GlideUrl.class, InputStream.class, new UrlStreamLoader.Factory());
    }
}
