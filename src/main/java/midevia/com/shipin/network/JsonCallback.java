/*
 * Turns an OkHttp response body into an instance of the constructor's class using Gson, leaving
 * the other overrides to subclasses. If reading or parsing throws, the trace is printed and null
 * is returned.
 */
package midevia.com.shipin.network;

import okhttp3.Response;

import com.google.gson.Gson;

 public abstract class JsonCallback<T> extends com.f.a.a.b.a_2<T> {
    private Class<T> type;
    public Gson gson;

    public JsonCallback(Class<T> type) {
        this.type = type;
        gson = new Gson();
    }

    @Override
    public T a(Response response, int i) {
        try {
            String s = response.body().string();
            return (T) gson.fromJson(s, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
