/*
 * Runs one UrlRequest on the calling worker thread and reports the outcome to a callback set
 * beforehand.
 */
package com.ak.base.net;

import java.io.ByteArrayOutputStream;

/** A request that runs in TaskManager's queue, in turn, and reports to its callback. */
public class DelayedClickTask implements Runnable {
    private final UrlRequest request;
    private RequestCallback callback;

    public DelayedClickTask(UrlRequest request) {
        this.request = request;
    }

    public DelayedClickTask setCallback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void run() {
        NetError handle = new NetError(request);
        // Read once, so a setCallback during the run cannot mix two callbacks; without a callback
        // the request is still sent.
        RequestCallback cb = callback;
        try {
            if (cb != null) cb.onStart(handle);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int status = request.send(body);
            if (cb == null) return;
            if (status >= 400) {
                cb.onFailure(handle, status);
            } else {
                cb.onResponse(status, body.toByteArray());
            }
        } catch (Exception e) {
            if (cb != null) cb.onError(handle, e, String.valueOf(e.getMessage()));
        }
    }
}
