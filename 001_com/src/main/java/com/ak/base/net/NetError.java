/*
 * DelayedClickTask creates one per run and passes it to onStart, onFailure and onError.
 */
package com.ak.base.net;

/** The handle of a request, handed back to its callback. */
public class NetError {
    private final UrlRequest request;

    NetError(UrlRequest request) {
        this.request = request;
    }

    public UrlRequest getRequest() {
        return request;
    }
}
