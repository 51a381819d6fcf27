/*
 * Every method is called on the worker thread that runs the DelayedClickTask.
 */
package com.ak.base.net;

/**
 * What became of a request: onStart before it is sent, then onResponse for an answer below 400,
 * onFailure for 400 and above, or onError when no answer came.
 */
public interface RequestCallback {
    void onResponse(int status, byte[] body);

    void onStart(NetError error);

    void onFailure(NetError error, int code);

    void onError(NetError error, Throwable throwable, String message);
}
