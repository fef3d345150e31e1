/*
 * A Glide DataFetcher that runs one OkHttp call per load. loadData builds the request with the
 * URL's headers and enqueues it, and the Callback methods then hand Glide either the body stream
 * or an error. cleanup closes the body and cancel stops the call. Glide calls loadData first and
 * cleanup once it has finished with the stream.
 */
package com.common.tool.glide.support;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a Glide URL's stream over OkHttp.
 */
public class UrlStreamFetcher implements DataFetcher<InputStream>, Callback {
    private final Call.Factory client;
    private final GlideUrl url;
    /**
     * Left open after onResponse so Glide can read the stream, and closed only in cleanup.
     */
    private ResponseBody body;
    private DataCallback<? super InputStream> callback;
    /**
     * Volatile because cancel may run on a different thread from the one that set it in loadData.
     */
    private volatile Call call;

    public UrlStreamFetcher(Call.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder request = new Request.Builder().url(url.toStringUrl());
        // Copies every header attached to the GlideUrl onto the request.
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        // Stored before enqueue so it is in place before any reply can arrive.
        this.callback = callback;
        call = client.newCall(request.build());
        call.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        body = response.body();
        // A 2xx reply with a body passes its stream on; any other reply, such as a 404, becomes an
        // HttpException carrying the message and code.
        if (response.isSuccessful() && body != null) {
            callback.onDataReady(body.byteStream());
        } else {
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        // Null when no reply came or the reply had no body.
        if (body != null) {
            body.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Reads the volatile field once, so the null check and the cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came over the network, which Glide uses when it decides what
        // to keep in its disk cache.
        return DataSource.REMOTE;
    }
}
