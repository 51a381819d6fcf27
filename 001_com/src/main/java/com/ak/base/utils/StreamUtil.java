/*
 * Runs teardown steps in order: stop loading, drop the history, detach the chrome client, then
 * load a blank page in place of the current content.
 */
package com.ak.base.utils;

import android.webkit.WebView;

public final class StreamUtil {
    private StreamUtil() {
    }

    /** Stops a WebView and lets go of its page and clients before it is destroyed. */
    public static void clearWebView(WebView webView) {
        webView.stopLoading();
        webView.clearHistory();
        webView.setWebChromeClient(null);
        webView.loadUrl("about:blank");
    }
}
