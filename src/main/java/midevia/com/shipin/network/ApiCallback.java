package midevia.com.shipin.network;

/**
 * Outcome of a DataApi request: the parsed result or the error, then the finish. Callers override
 * only what they need.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFail(Exception e);

    /**
     * Does nothing by default, so callers override it only for cleanup.
     */
    public void onFinish() {
    }
}
