package com.http.request.task;

/** A pending request or resource that its owner lets go of when it is destroyed. */
public interface Releasable {
    void release();
}
