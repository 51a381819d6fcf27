/*
 * Loads a splash ad from an offline store, from the network, or both, and reports one
 * TorchNativeSplashAd or a failure to the listener. Without network, request fails at once with
 * code 11000004. Load type 1 reports only the offline result. Load type 0 puts the offline result
 * in the field result and queues an online request on TaskExecutor; the online handlers prefer a
 * usable online ad and fall back to that offline result through tryShowCached. The two online
 * handlers apply the same rules and differ only in whether the offline result was offered before
 * the task was queued.
 */
package com.ak.torch.plak.loader;

import android.text.TextUtils;

import com.ak.exec.TaskExecutor;
import com.ak.exec.task.PlayerTask;
import com.ak.base.log.Logger;
import com.ak.base.utils.DateUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.base.callback.AdResponseListener;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.view.AdView;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.load.AdLoadListener;
import com.ak.torch.core.load.AdLoader;
import com.ak.torch.core.loader.splash.SplashVideoDownloader;
import com.ak.torch.core.net.AdHttpRequest;
import com.ak.torch.plak.OfflineSplashLoader;
import com.ak.torch.plak.ad.action.OfflineSplashAd;
import com.ak.torch.base.data.AdInfo;
import com.ak.torch.plak.request.AdRequestParams;
import com.ak.torch.videoplayer.VideoPlayerManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 开屏广告加载器
 */
public final class SplashAdLoader implements AdLoader {

    /**
     * Offline splash result that the online callbacks read later as a fallback. It is set before
     * the online request is queued.
     */
    private AdRequest requestInfo;
    private AdLoadListener<TorchNativeSplashAd> listener;
    /**
     * Null until request runs load type 0 or 1, and it stays null when the network is unavailable.
     * Both online handlers test it before reporting failure.
     */
    private AdLoadResult<TorchNativeSplashAd> result;
    /**
     * Selects the path in request: 0 tries offline and then online, 1 uses offline only. Any other
     * value leaves the switch without calling the listener.
     */
    private int loadType;


    public SplashAdLoader(AdRequest requestInfo, int loadType, AdLoadListener<TorchNativeSplashAd> adLoaderListener) {
        this.requestInfo = requestInfo;
        this.loadType = loadType;
        this.listener = adLoaderListener;
    }

    @Override
    public void request() {
        // The network check comes before every path, so even load type 1, which never goes online,
        // fails with 11000004 when there is no network.
        if (NetworkUtils.isNetworkAvailable()) {
            switch (loadType) {
                case 0:
                    // When an offline cache exists and its load succeeded, tryShowCached delivers
                    // it and no online request is made.
                    if (OfflineSplashLoader.hasOfflineCache(requestInfo.getAdSpace().getmAdSpaceId())) {
                        result = OfflineSplashLoader.loadOfflineSplash(requestInfo.getAdSpace().getmAdSpaceId());
                        if (tryShowCached()) {
                            return;
                        }
                        //离线开屏未能展示时，请求在线开屏
                        TaskExecutor.getInstance().execute(new PlayerTask("online_splash", 1) {
                            @Override
                            public void run() {
                                new AdHttpRequest(new AdRequestParams(requestInfo), new AdResponseListener() {
                                    @Override
                                    public void onSuccess(List<AdBase> result) {
                                        // Scans the returned ads in order and uses only the first
                                        // one whose valid date is empty or equals today formatted
                                        // as yyyy-MM-dd. The break ends the scan after that ad,
                                        // whether it succeeds or fails.
                                        AdLoadResult<TorchNativeSplashAd> onlineResult = new AdLoadResult<>();
                                        boolean validDate = false;
                                        for (AdBase adBase : result) {
                                            //检查date是否有效
                                            if (TextUtils.isEmpty(adBase.getInfo().getValidDate()) ||
                                                    DateUtils.formatDate("yyyy-MM-dd", 0).equals(adBase.getInfo().getValidDate())) {
                                                validDate = true;
                                                AdView ad = new OfflineSplashAd(adBase, 0);
                                                String video = ad.getExtJson().optString("video", "");
                                                if (video.equals("") || video.startsWith("file://")) {
                                                    Logger.log("online splash return");
                                                    onlineResult.status = AdLoadResult.Status.SUCCESS;
                                                    onlineResult.ad = new TorchNativeSplashAd(ad);
                                                    if (ad.isReady()) {
                                                        AdCacheManager.add(adBase);
                                                        VideoPlayerManager.register(ad.getAdId(), ad);
                                                    }
                                                } else {
                                                    Logger.log("online splash video downloading..");
                                                    onlineResult.status = AdLoadResult.Status.FAILED;
                                                    onlineResult.errorMessage = "online splash video not offline file";
                                                    onlineResult.errorCode = 11000014;
                                                    String videoMd5 = ad.getExtJson().optString("video_md5", "");
                                                    SplashVideoDownloader.getInstance().download(new SplashVideoDownloader.VideoTask(video, StoragePaths.getAdResDir(), "", "", videoMd5), null);
                                                }
                                                break;
                                            }
                                        }
                                        // An empty list, or one with no ad dated today, leaves
                                        // validDate false and fails with 11000015.
                                        if (!validDate) {
                                            onlineResult.status = AdLoadResult.Status.FAILED;
                                            onlineResult.errorMessage = "online splash validDate not today";
                                            onlineResult.errorCode = 11000015;
                                        }
                                        // Online success is reported with true as the flag
                                        // argument, instantly or normally depending on the ad's
                                        // canInstantReturn, and the offline result is not used.
                                        if (onlineResult.status == AdLoadResult.Status.SUCCESS) {
                                            if (((AdInfo) onlineResult.ad.mNativeAdapter.getAdBase().getInfo()).canInstantReturn()) {
                                                listener.onAdLoadedInstantly(new AdLoadListener.Result<>(true, -1, onlineResult.ad));
                                            } else {
                                                listener.onAdLoaded(new AdLoadListener.Result<>(1, true, onlineResult.ad));
                                            }
                                            return;
                                        }
                                        // After an online failure, a successful offline result is
                                        // shown instead. In this branch that same result already
                                        // failed tryShowCached before the task was queued.
                                        if (tryShowCached()) {
                                            return;
                                        }
                                        // SplashAdLoader.this is needed because the parameter
                                        // result shadows the field. A null offline result ends
                                        // without telling the listener. Failure is reported only
                                        // when the offline load itself failed, and it carries the
                                        // online error code and message, not the offline ones.
                                        if (null == SplashAdLoader.this.result) {
                                            return;
                                        }
                                        if (SplashAdLoader.this.result.status == AdLoadResult.Status.FAILED) {
                                            listener.onLoadFailed(1, true, onlineResult.errorCode, onlineResult.errorMessage);
                                        }
                                    }

                                    @Override
                                    public void onResponse(JSONObject response) {
                                    }

                                    @Override
                                    public void onError(final int errorCode, String message) {
                                        // Here result is the field, because onError has no
                                        // parameter with that name. The network error's own code
                                        // and message are forwarded when the offline load also
                                        // failed.
                                        if (tryShowCached()) {
                                            return;
                                        }
                                        if (null == result) {
                                            return;
                                        }
                                        if (result.status == AdLoadResult.Status.FAILED) {
                                            listener.onLoadFailed(1, true, errorCode, message);
                                        }
                                    }
                                }).execute();
                            }
                        });
                        return;
                    }
                    // Without an offline cache, the offline load is fetched first, so the online
                    // request queued next always finds its result. This handler follows the same
                    // rules as the one above and falls back to that offline result.
                    result = OfflineSplashLoader.loadOfflineSplash(requestInfo.getAdSpace().getmAdSpaceId());
                    // Unlike the branch above, the offline result has not yet been offered to
                    // tryShowCached. A successful offline load is therefore shown only after the
                    // online request fails or returns nothing usable.
                    TaskExecutor.getInstance().execute(new PlayerTask("online_splash", 1) {
                        @Override
                        public void run() {
                            new AdHttpRequest(new AdRequestParams(requestInfo), new AdResponseListener() {
                                @Override
                                public void onSuccess(List<AdBase> result) {
                                    AdLoadResult<TorchNativeSplashAd> onlineResult = new AdLoadResult<>();
                                    boolean validDate = false;
                                    for (AdBase adBase : result) {
                                        //检查date是否有效
                                        if (TextUtils.isEmpty(adBase.getInfo().getValidDate()) ||
                                                DateUtils.formatDate("yyyy-MM-dd", 0).equals(adBase.getInfo().getValidDate())) {
                                            validDate = true;
                                            AdView ad = new OfflineSplashAd(adBase, 0);
                                            String video = ad.getExtJson().optString("video", "");
                                            if (video.equals("") || video.startsWith("file://")) {
                                                Logger.log("online splash return");
                                                onlineResult.status = AdLoadResult.Status.SUCCESS;
                                                onlineResult.ad = new TorchNativeSplashAd(ad);
                                                if (ad.isReady()) {
                                                    AdCacheManager.add(adBase);
                                                    VideoPlayerManager.register(ad.getAdId(), ad);
                                                }
                                            } else {
                                                Logger.log("online splash video downloading..");
                                                onlineResult.status = AdLoadResult.Status.FAILED;
                                                onlineResult.errorMessage = "online splash video not offline file";
                                                onlineResult.errorCode = 11000014;
                                                String videoMd5 = ad.getExtJson().optString("video_md5", "");
                                                SplashVideoDownloader.getInstance().download(new SplashVideoDownloader.VideoTask(video, StoragePaths.getAdResDir(), "", "", videoMd5), null);
                                            }
                                            break;
                                        }
                                    }
                                    if (!validDate) {
                                        onlineResult.status = AdLoadResult.Status.FAILED;
                                        onlineResult.errorMessage = "online splash validDate not today";
                                        onlineResult.errorCode = 11000015;
                                    }
                                    // Online success wins here even when the offline result also
                                    // succeeded, because the offline result is checked only
                                    // afterwards.
                                    if (onlineResult.status == AdLoadResult.Status.SUCCESS) {
                                        if (((AdInfo) onlineResult.ad.mNativeAdapter.getAdBase().getInfo()).canInstantReturn()) {
                                            listener.onAdLoadedInstantly(new AdLoadListener.Result<>(true, -1, onlineResult.ad));
                                        } else {
                                            listener.onAdLoaded(new AdLoadListener.Result<>(1, true, onlineResult.ad));
                                        }
                                        return;
                                    }
                                    if (tryShowCached()) {
                                        return;
                                    }
                                    if (null == SplashAdLoader.this.result) {
                                        return;
                                    }
                                    if (SplashAdLoader.this.result.status == AdLoadResult.Status.FAILED) {
                                        listener.onLoadFailed(1, true, onlineResult.errorCode, onlineResult.errorMessage);
                                    }
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                }

                                @Override
                                public void onError(final int errorCode, String message) {
                                    if (tryShowCached()) {
                                        return;
                                    }
                                    // Same fallback as the online error handler above: show the
                                    // offline ad if it succeeded, stay silent on null, and report
                                    // the network error otherwise.
                                    if (null == result) {
                                        return;
                                    }
                                    if (result.status == AdLoadResult.Status.FAILED) {
                                        listener.onLoadFailed(1, true, errorCode, message);
                                    }
                                }
                            }).execute();
                        }
                    });
                    return;
                // The offline result is reported with false as the flag argument, where the online
                // paths pass true. A failure passes the offline loader's own code and message.
                case 1:
                    result = OfflineSplashLoader.loadOfflineSplash(requestInfo.getAdSpace().getmAdSpaceId());
                    if (result.status == AdLoadResult.Status.SUCCESS) {
                        if (((AdInfo) result.ad.mNativeAdapter.getAdBase().getInfo()).canInstantReturn()) {
                            listener.onAdLoadedInstantly(new AdLoadListener.Result<>(false, -1, result.ad));
                        } else {
                            listener.onAdLoaded(new AdLoadListener.Result<>(1, false, result.ad));
                        }
                        return;
                    }
                    listener.onLoadFailed(1, false, result.errorCode, result.errorMessage);
                    return;
            }
        } else {
            listener.onLoadFailed(1, true, 11000004, "network not connected");
        }
    }

    /**
     * Delivers the stored offline result only if it succeeded, choosing instant or normal delivery
     * by canInstantReturn, and returns whether it did. Callers stop on true so the listener is
     * told only once.
     */
    private boolean tryShowCached() {
        if (result != null && result.status == AdLoadResult.Status.SUCCESS) {
            if (((AdInfo) result.ad.mNativeAdapter.getAdBase().getInfo()).canInstantReturn()) {
                listener.onAdLoadedInstantly(new AdLoadListener.Result<>(false, -1, result.ad));
            } else {
                listener.onAdLoaded(new AdLoadListener.Result<>(1, false, result.ad));
            }
            return true;
        }
        return false;
    }
}
