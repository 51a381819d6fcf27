/*
 * Loads a native ad for a view container, displays it through a BannerAdLoader helper, and keeps
 * refreshing it. request shows a loading view before the first load, starts a NativeAdLoader, then
 * hands that loader to the helper and starts refresh. The loaded flag splits the callbacks: the
 * first success or failure goes to the AdLoadListener, the success wrapped as a ViewBinderAd.
 * After the first success, results are reported through EventReporter and the
 * TorchAdViewLoaderListener instead. Each success also posts the ad to the helper for display.
 */
package com.ak.torch.plak.loader;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ak.base.app.AppThreads;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.base.view.ViewCallback;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.ViewBinderAd;
import com.ak.torch.core.load.AdLoadListener;
import com.ak.torch.core.load.AdLoader;
import com.ak.torch.core.report.EventReporter;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 带视图的广告加载器
 */
public final class ViewAdLoader implements AdLoader {
    private FrameLayout container;
    private AdLoadListener listener;
    private Activity activity;
    AdRequest requestInfo;
    TorchAdViewLoaderListener viewListener;
    private int showType;
    final BannerAdLoader viewHelper;
    /**
     * Set only after the first successful load and never cleared here. Until then, loading is
     * shown and results go to listener.
     */
    boolean loaded = false;
    /**
     * Set to DateUtils.now() when request starts, then overwritten with the helper's request time
     * before each report.
     */
    long requestTime;


    public ViewAdLoader(AdRequest requestInfo,
                        Activity activity,
                        FrameLayout container,
                        AdLoadListener listener,
                        TorchAdViewLoaderListener viewListener,
                        int showType) {
        this.activity = activity;
        this.requestInfo = requestInfo;
        this.container = container;
        this.listener = listener;
        this.viewListener = viewListener;
        this.showType = showType;
        // Forces load type 1 on the caller's AdRequest object before the helper is built.
        this.requestInfo.setLoadType(1);
        viewHelper = new BannerAdLoader(this.activity, this.container, this.viewListener, this.showType);
    }

    @Override
    public void request() {
        //展示loading
        if (!loaded) {
            viewHelper.showLoading();
        }
        // Only onAdLoaded and onLoadFailed act. onAdLoadedInstantly is empty, so results that
        // NativeAdLoader delivers instantly, including its cached fallback on error, do not reach
        // this view.
        final NativeAdLoader loader = new NativeAdLoader(requestInfo, new AdLoadListener<List<TorchNativeAd>>() {
            @Override
            public void onAdLoaded(final AdLoadListener.Result<List<TorchNativeAd>> result) {
                if (!loaded) {
                    ViewBinderAd vbAd = new ViewBinderAd(new ViewCallback() {
                        @Override
                        public void onClose() {
                            if (viewHelper != null) {
                                viewHelper.destroy();
                            }
                        }
                    });
                    // Only the first ad of the list is used; an empty list throws
                    // IndexOutOfBoundsException here.
                    vbAd.bindKey(result.data.get(0).getKey());
                    listener.onAdLoaded(new AdLoadListener.Result<>(result.cacheNetType, result.isCaching, vbAd));
                    loaded = true;
                } else {
                    requestTime = viewHelper.getRequestTime();
                    // Later successes are reported with flags 1,0, error 0 and an empty message.
                    // Later failures below use 0,1 with the error code and message.
                    new EventReporter(requestInfo.getRequestId(), requestInfo.getClient().getPackageName(), requestInfo.getClient().getVersion(),
                            requestInfo.getSessionId(), requestInfo.getChannel(), 1).setResult(requestInfo.getSpaceConfig().getSpaceType(), requestInfo.getSlotKey(100), 1, 0, 0,
                            "", requestTime, requestInfo.getSpaceConfig().getStyle()).setStatus(0).report();
                    viewListener.onAdLoadSuccess(result.data.get(0).getKey());
                }
                // Binding the ad to the view is posted through AppThreads after the listeners have
                // been told, for both the first and later loads.
                AppThreads.post(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        viewHelper.onAdLoaded(result.data.get(0));
                        return null;
                    }
                });
            }

            @Override
            public void onAdLoadedInstantly(AdLoadListener.Result<List<TorchNativeAd>> result) {
            }

            @Override
            public void onLoadFailed(int cacheNetType, boolean isCaching, final int errorCode, final String message) {
                if (!loaded) {
                    // A first failure hides loading and passes straight through. loaded stays
                    // false, so a later success is still treated as the first.
                    viewHelper.hideLoading();
                    listener.onLoadFailed(cacheNetType, isCaching, errorCode, message);
                    return;
                }
                requestTime = viewHelper.getRequestTime();
                new EventReporter(requestInfo.getRequestId(), requestInfo.getClient().getPackageName(), requestInfo.getClient().getVersion(),
                                requestInfo.getSessionId(), requestInfo.getChannel(), 1).setResult(requestInfo.getSpaceConfig().getSpaceType(),
                        requestInfo.getSlotKey(100), 0, 1, errorCode, message, requestTime, requestInfo.getSpaceConfig().getStyle())
                        .setStatus(0).report();
                viewListener.onAdLoadFailed(errorCode, message);
            }
        });
        requestTime = DateUtils.now();//记录请求获取广告时间
        // The first request is sent before the helper receives this same loader, with its
        // anonymous listener, and starts refreshing.
        loader.request();
        viewHelper.setAdRequest(loader);
        viewHelper.startRefresh();
    }

}
