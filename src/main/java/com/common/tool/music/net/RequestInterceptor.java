package com.common.tool.music.net;

import a.s;
import a.z;

import android.os.Build;

import java.io.IOException;

/**
 * Sets the User-Agent header on every request that passes through this interceptor.
 */
public class RequestInterceptor implements s {
    @Override
    public z a(s.a_2 chain) throws IOException {
        return chain.a(chain.a().e().b("User-Agent", buildUserAgent()).b());
    }

    /**
     * Build a user-agent string from the device brand, model and Android release.
     */
    private String buildUserAgent(){
        // For example, brand "x", model "y" and release "9" give "x/y/9".
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }
}
