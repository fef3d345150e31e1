package com.common.tool.music.service;

/** Called back once the play service is ready. */
public interface ServiceCallback<T> {
    /**
     * PlayService.addCallback passes null as the result, on the main thread.
     */
    void onResult(T result);
}
