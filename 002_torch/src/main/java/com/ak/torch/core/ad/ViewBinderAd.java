/*
 * Gives the app a banner handle: close() calls the callback's onClose, and bindKey stores an ad
 * key on the handle.
 */
package com.ak.torch.core.ad;

import com.ak.torch.base.view.ViewCallback;

/** The handle of a banner given to the app; closing it closes the banner. */
public class ViewBinderAd {
    private final ViewCallback callback;
    private String key;

    public ViewBinderAd(ViewCallback callback) {
        this.callback = callback;
    }

    public void bindKey(String key) {
        this.key = key;
    }

    public void close() {
        callback.onClose();
    }
}
