// Stand-in for the okhttputils entry point (OkHttpUtils): GET requests built with url and query
// parameters, run on OkHttp, with the callback's results delivered on the main thread.
package com.f.a.a;

import android.os.Handler;
import android.os.Looper;


import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 {

    private static OkHttpClient client;
    private static Handler mainHandler;

    /** A new GET request builder. */
    public static GetBuilder d() {
        return new GetBuilder();
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return client;
    }

    public static class GetBuilder {
        private String url;
        private final java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();

        /** The request's address. */
        public GetBuilder a(String url) {
            this.url = url;
            return this;
        }

        /** A query parameter. */
        public GetBuilder a(String key, String value) {
            params.put(key, value);
            return this;
        }

        /** Builds the call. */
        public RequestCall a() {
            return new RequestCall(url, params);
        }
    }

    public static class RequestCall {
        private final String url;
        private final java.util.Map<String, String> params;

        RequestCall(String url, java.util.Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        /** Runs the call: parses off the main thread, then reports the result and the finish on it. */
        public <T> void b(final com.f.a.a.b.a_2<T> callback) {
            final OkHttpClient okHttpClient = client();
            Call call;
            try {
                HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
                for (java.util.Map.Entry<String, String> param : params.entrySet()) {
                    builder.addQueryParameter(param.getKey(), param.getValue());
                }
                call = okHttpClient.newCall(new Request.Builder().url(builder.build()).get().build());
            } catch (final Exception e) {
                post(() -> {
                    callback.a(null, e, 0);
                    callback.a(0);
                });
                return;
            }
            // Unlike OkHttpUtils, the callback gets no before-request call, the id is always 0,
            // and a cancelled call's response is not turned into an error.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    post(() -> {
                        callback.a(call, e, 0);
                        callback.a(0);
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed with code " + response.code());
                        }
                        final T result = callback.a(response, 0);
                        post(() -> {
                            callback.a(result, 0);
                            callback.a(0);
                        });
                    } catch (final Exception e) {
                        post(() -> {
                            callback.a(call, e, 0);
                            callback.a(0);
                        });
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void post(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
