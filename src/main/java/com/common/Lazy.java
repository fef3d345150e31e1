/*
 * Calls compute under a lock and caches its result, but a null result is recomputed on the next
 * call.
 */
package com.common;

public abstract class Lazy<T> {

    private T value;

    public final T get() {
        synchronized(this) {
            if (this.value == null) {
                this.value = this.compute();
            }

            return this.value;
        }
    }

    protected abstract T compute();

}
