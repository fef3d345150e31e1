package com.common.tool.glide.support;

import a.u;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Glide model loader that turns any GlideUrl into an InputStream through UrlStreamFetcher, sharing
 * one a.e.a_2 instance across loads.
 */
public class UrlStreamLoader implements ModelLoader<GlideUrl, InputStream> {
    private final a.e.a_2 cache;

    public UrlStreamLoader(a.e.a_2 cache) {
        this.cache = cache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl itself is the cache key, so width, height and options do not change what is
        // fetched or cached.
        return new ModelLoader.LoadData<>(model, new UrlStreamFetcher(this.cache, model));
    }

    @Override
    public boolean handles(GlideUrl url) {
        // Claims every GlideUrl, so once registered this loader serves all URL models it is asked
        // for.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Volatile so the double-checked read in getDefaultCache sees a fully built instance from
         * other threads.
         */
        private static volatile a.e.a_2 defaultCache;
        private a.e.a_2 cache;

        // Lazily creates the shared default instance (double-checked locking).
        private static a.e.a_2 getDefaultCache() {
            if (defaultCache == null) {
                synchronized (Factory.class) {
                    if (defaultCache == null) {
                        defaultCache = new u();
                    }
                }
            }

            return defaultCache;
        }

        public Factory() {
            // Every factory built with no argument shares the same lazily created default.
            this(getDefaultCache());
        }

        public Factory(a.e.a_2 cache) {
            this.cache = cache;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlStreamLoader(this.cache);
        }

        @Override
        public void teardown() {
        }
    }

}
