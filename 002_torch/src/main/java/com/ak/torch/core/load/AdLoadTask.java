/*
 * A load bound to one request at construction. start() passes that request to the subclass's
 * request(), and results arrive through the overridable callbacks.
 */
package com.ak.torch.core.load;

import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.base.data.AdRequest;

/** One load of ads for a request: start() runs request(); the outcome comes to onLoadSuccess or onLoadFailed. */
public abstract class AdLoadTask<T> {
    private final AdRequest request;
    private String errorMessage;
    /**
     * False until setPreload is called.
     */
    private boolean preload;

    public AdLoadTask(AdRequest request) {
        this.request = request;
    }

    protected abstract void request(AdRequest request);

    public void onLoadSuccess(AdLoadResult<T> result) {
    }

    /**
     * The base class keeps the message for getErrorMessage; an override that skips super leaves it
     * null.
     */
    public void onLoadFailed(int code, String msg) {
        errorMessage = msg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Whether the ads are loaded ahead of showing. */
    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isPreload() {
        return preload;
    }

    public void start() {
        request(request);
    }
}
