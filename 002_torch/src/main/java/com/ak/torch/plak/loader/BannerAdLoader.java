/*
 * Drives one banner slot. requestAd records the request time and asks the AdLoader for an ad;
 * onAdLoaded then closes any current BannerView and builds a new one in the same container.
 * startRefresh registers a RefreshTimer with TimerManager that repeats requestAd every 30 seconds.
 * stopRefresh, destroy and onDetach unregister it, and BannerView calls onDetach when the user
 * closes it. The timer field also gates display: a loaded ad becomes a view only while refresh is
 * on.
 */
package com.ak.torch.plak.loader;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ak.base.timer.RepeatTask;
import com.ak.base.timer.TimerManager;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.load.AdLoader;
import com.ak.torch.plak.view.banner.BannerView;
import com.ak.torch.plak.view.callback.AdViewCallback;

public final class BannerAdLoader implements AdViewCallback {
    private Activity activity;
    private FrameLayout container;
    private TorchAdViewLoaderListener listener;
    /**
     * requestAd uses this without a check, so setAdRequest has to come before the first request.
     */
    private AdLoader adRequest;

    private RefreshTimer refreshTimer;
    private int adType;

    private BannerView bannerView;
    private long requestTime;

    public final void setAdRequest(AdLoader adRequest) {
        this.adRequest = adRequest;
    }

    public BannerAdLoader(Activity activity, FrameLayout container, TorchAdViewLoaderListener listener, int adType) {
        this.refreshTimer = null;
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.adType = adType;
    }

    public final void requestAd() {
        requestTime = DateUtils.now();
        adRequest.request();
    }

    public final long getRequestTime() {
        return requestTime;
    }

    public final void onAdLoaded(TorchNativeAd ad) {
        hideLoading();
        if (bannerView != null) {
            // close(false) clears the container and releases the old ad without calling onDetach,
            // so refresh keeps running.
            bannerView.close(false);
            bannerView = null;
        }
        // With refresh stopped or never started, the loaded ad is dropped and nothing is shown.
        if (null != refreshTimer)
            bannerView = new BannerView(activity, container, ad, listener, adType, this);
    }

    private android.widget.ProgressBar loading;

    /** A loading indicator in the container until the first banner comes. */
    public final void showLoading() {
        // Adds the spinner at most once; hideLoading, which onAdLoaded calls, removes it again.
        if (loading == null && container != null) {
            loading = new android.widget.ProgressBar(activity);
            container.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
    }

    public final void hideLoading() {
        if (loading != null) {
            container.removeView(loading);
            loading = null;
        }
    }

    public final void startRefresh() {
        // Repeated calls keep a single registered timer.
        if (refreshTimer == null) {
            refreshTimer = new RefreshTimer();
            TimerManager.getInstance().add(refreshTimer);
        }
    }

    public final void stopRefresh() {
        if (refreshTimer != null) {
            TimerManager.getInstance().remove(refreshTimer);
            refreshTimer = null;
        }
    }

    public final void destroy() {
        stopRefresh();
        if (bannerView != null) {
            bannerView.close(false);
            bannerView = null;
        }
    }

    @Override
    public final void onDetach() {
        stopRefresh();
    }

    final class RefreshTimer extends RepeatTask {
        private BannerAdLoader owner = BannerAdLoader.this;

        RefreshTimer() {
            // First tick comes after 30 s, then one every 30 s, and each tick starts a new
            // request.
            setDelay(30000L);
            setInterval(30000L);
            start();
        }

        @Override
        protected final void onTick() {
            owner.requestAd();
        }
    }
}
