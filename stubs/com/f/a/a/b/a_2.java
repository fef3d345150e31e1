// Stand-in for the okhttputils Callback: parse the response off the main thread, then the result,
// the error and the finish on it.
package com.f.a.a.b;

import okhttp3.Call;
import okhttp3.Response;

public abstract class a_2<T> {

    /** Parses the response (off the main thread). */
    public abstract T a(Response response, int id) throws Exception;

    /** The parsed result. */
    public abstract void a(T response, int id);

    /** The request or the parse failed. */
    public abstract void a(Call call, Exception e, int id);

    /** Called last, after the result or the error. */
    public void a(int id) {
    }

    /** Download progress, for file callbacks. */
    public void a(float progress, long total, int id) {
    }
}
