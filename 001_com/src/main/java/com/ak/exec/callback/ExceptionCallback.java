/*
 * Called by TaskExecutor on the thread where the failing task ran.
 */
package com.ak.exec.callback;

/** Receives every exception that escapes a task run by TaskExecutor. */
public interface ExceptionCallback {
    void onExceptionCatched(Throwable t);
}
