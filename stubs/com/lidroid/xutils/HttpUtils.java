// Stand-in for xUtils' HTTP client (not served by a registry): the members the weather code
// calls, handing the request on to OkHttp and calling back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String charset = "UTF-8";

    public HttpUtils configResponseTextCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   final RequestCallBack<T> callBack) {
        // Only the params' headers reach the request, and no body is sent, while xUtils also sends
        // the params' query and body parameters.
        Request.Builder builder = new Request.Builder().url(url).method(method.name(), null);
        if (params != null) {
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        final HttpHandler<T> handler = new HttpHandler<T>(CLIENT.newCall(builder.build()));
        callBack.onStart();
        handler.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The whole body is read at once and passed on as a String whatever T is, and
                // onLoading is never called, while xUtils reports progress through onLoading.
                final String text = new String(response.body().bytes(), Charset.forName(charset));
                response.close();
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 300) {
                            callBack.onFailure(new HttpException(code, text), text);
                        } else {
                            callBack.onSuccess(new ResponseInfo<T>((T) text));
                        }
                    }
                });
            }
        });
        return handler;
    }

    private static void deliver(final HttpHandler<?> handler, final Runnable runnable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    runnable.run();
                }
            }
        });
    }
}
