package com.common.tool.music.net;

/** What MusicApi reports: the parsed result or the failure, then the end of the request. */
public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFail(Exception e);

    /**
     * Comes last, after whichever of onSuccess or onFail was called.
     */
    void onFinish();
}
