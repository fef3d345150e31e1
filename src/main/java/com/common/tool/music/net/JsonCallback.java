/*
 * Base callback that turns an HTTP response body into an instance of the class given to the
 * constructor, using one Gson per callback.
 */
package com.common.tool.music.net;

import okhttp3.Response;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

public abstract class JsonCallback<T> extends com.f.a.a.b.a_2<T> {
    private Class<T> type;
    private Gson gson;
    public JsonCallback(Class<T> clazz) {
        type = clazz;
        gson = new Gson();
    }

    /**
     * Reads the whole body as a string and parses it; any read or parse error, including a null
     * body, is logged and null is returned.
     */
    @Override
    public T a(Response response, int id) {
        T result = null;
        try {
            String json = response.body().string();
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

}
