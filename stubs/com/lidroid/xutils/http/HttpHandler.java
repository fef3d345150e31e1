// Stand-in for xUtils' request handle: cancelling or releasing it drops the pending callback.
package com.lidroid.xutils.http;

import com.http.request.task.Releasable;

import okhttp3.Call;

public class HttpHandler<T> implements Releasable {

    public final Call call;

    public HttpHandler(Call call) {
        this.call = call;
    }

    public boolean isCancelled() {
        return call.isCanceled();
    }

    @Override
    public void release() {
        call.cancel();
    }
}
