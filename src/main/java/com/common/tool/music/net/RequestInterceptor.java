package com.common.tool.music.net;


import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the User-Agent header on every request that passes through this interceptor.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", buildUserAgent()).build());
    }

    /**
     * Build a user-agent string from the device brand, model and Android release.
     */
    private String buildUserAgent(){
        // For example, brand "x", model "y" and release "9" give "x/y/9".
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }
}
