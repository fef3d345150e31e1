/*
 * Connects Glide's URL loading to an OkHttp Call.Factory. Glide calls Factory.build, which passes
 * the factory's Call.Factory into a new UrlStreamLoader. The loader then wraps each requested
 * GlideUrl in a UrlStreamFetcher that does the actual fetch. The no-argument Factory constructor
 * uses one lazily created OkHttpClient shared by every factory built that way in the process. The
 * other constructor takes a Call.Factory supplied by the caller.
 */
package com.common.tool.glide.support;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Glide model loader that turns any GlideUrl into an InputStream through UrlStreamFetcher, sharing
 * one Call.Factory instance across loads.
 */
public class UrlStreamLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory cache;

    public UrlStreamLoader(Call.Factory cache) {
        this.cache = cache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl doubles as the cache key of the returned LoadData.
        return new ModelLoader.LoadData<>(model, new UrlStreamFetcher(this.cache, model));
    }

    @Override
    public boolean handles(GlideUrl url) {
        // Accepts every GlideUrl unconditionally.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Being volatile lets a thread that reads this field as non-null see the fully built
         * client without taking the lock.
         */
        private static volatile Call.Factory defaultCache;
        private Call.Factory cache;

        // Lazily creates the shared default instance (double-checked locking).
        private static Call.Factory getDefaultCache() {
            if (defaultCache == null) {
                synchronized (Factory.class) {
                    if (defaultCache == null) {
                        defaultCache = new OkHttpClient();
                    }
                }
            }

            return defaultCache;
        }

        public Factory() {
            this(getDefaultCache());
        }

        public Factory(Call.Factory cache) {
            this.cache = cache;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlStreamLoader(this.cache);
        }

        /**
         * Nothing is released here, so the shared default client outlives any one factory.
         */
        @Override
        public void teardown() {
        }
    }

}
