/*
 * Configures a WebView for ad landing pages: JavaScript, DOM storage, database and geolocation are
 * enabled, scroll bars and zoom controls are hidden, and the layer type depends on API level.
 * destroy() stops loading and clears the view's children, cache and history before the platform
 * teardown.
 */
package com.ak.torch.landingpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ak.torch.base.config.SdkConfig;

public final class LandingPageWebView extends WebView {

    public LandingPageWebView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging follows SdkConfig.debugMode and is set only on API 19 and above,
            // where this static call exists.
            WebView.setWebContentsDebuggingEnabled(SdkConfig.debugMode);
        }
        setAnimationCacheEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setBackgroundColor(Color.parseColor("#ffffff"));
        // Hardware layers are used from API 19 upward; older devices render in software.
        if (Build.VERSION.SDK_INT >= 19) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        // A private "database" directory is always used for geolocation data, but is set as the
        // database path only below KitKat.
        String cacheDirPath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setDatabasePath(cacheDirPath);
        }
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(cacheDirPath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, HTTP content is allowed inside HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public final void destroy() {
        // Every cleanup step runs before super.destroy(), because the WebView cannot be used once
        // it has been destroyed.
        stopLoading();
        removeAllViews();
        destroyDrawingCache();
        clearCache(true);
        clearHistory();
        freeMemory();
        super.destroy();
    }
}
