package com.common.tool.glide.support;

/**
 * The outcome of an image download.
 */
public interface ImageCallback<T> {
    /**
     * ImageLoader2.download calls exactly one of these per download, always on the main thread.
     */
    void onSuccess(T result);

    void onError(Throwable error);
}
