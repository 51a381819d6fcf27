/*
 * A singleton dispatcher in which invoke() switches on an int code and casts its varargs to the
 * types that code expects, so callers must pass arguments in the documented order. load() turns
 * the first native ad from NativeAdLoader into an InterstitialAd. loadRewardVideo, reached through
 * code 102017, fetches ads, keeps the first with a video and builds a RewardVideoAd around a
 * SplashAdActionController; it reports success only after RewardVideoLoader has cached the video.
 * create() wraps server JSON as a TorchAd.
 */
package com.ak.torch.core.factory;

import android.app.Activity;
import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.download.DownloadStatus;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.listener.RwdVdViewListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.InterstitialAd;
import com.ak.torch.core.ad.RewardVideoAd;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.load.AdLoadListener;
import com.ak.torch.core.load.AdLoadTask;
import com.ak.torch.plak.ad.action.SplashAdActionController;
import com.ak.torch.plak.ads.loader.FetchAdLoader;
import com.ak.torch.plak.loader.NativeAdLoader;
import com.ak.torch.plak.rewardvideo.LandingPageLauncher;
import com.ak.torch.plak.rewardvideo.RewardVideoLoader;
import com.ak.torch.base.view.AdView;
import com.ak.torch.download.extend.DownloadManager;
import com.ak.torch.landingpage.LandingPageBridge;
import com.ak.torch.plak.videoad.SplashVideoActivity;
import com.ak.torch.videoplayer.PlayerProxy;
import com.ak.torch.videoplayer.VideoPlayerManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The ad core's dispatcher: the shell and the loaders reach the ad side through invoke codes.
 * 103001 start hook, 103002 shell passthrough, 103003 the page of TorchActivity (1 landing page,
 * 2 reward video),
 * 103004 the video player of a registered ad (Activity, key, full mode), 103005 app installed
 * (target, package),
 * 103006 ad request ids present, 102017 load a reward video, 8002 silent apk pre-download of an
 * ad; load(...) loads an interstitial.
 */
public final class AdFactory {
    private static final AdFactory INSTANCE = new AdFactory();

    private AdFactory() {
    }

    public static AdFactory getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public Object invoke(int code, Object... args) {
        switch (code) {
            case 103001:
                Logger.log("ad core ready");
                return null;
            case 103002:
                return null;
            case 103003:
                // args[0] must be an Integer: unboxing null throws, and any value other than 1 or
                // 2 gives null.
                switch ((Integer) args[0]) {
                    case 1: return new LandingPageBridge();
                    case 2: return new SplashVideoActivity();
                    default: return null;
                }
            case 103004: {
                // args[1] is the key under which the ad's AdView was registered with
                // VideoPlayerManager; with no registration there is no player.
                AdView ad = VideoPlayerManager.get((String) args[1]);
                if (ad == null) {
                    return null;
                }
                // An AdView with no AdBase gets type 3 instead of its ext ad type.
                int adType = ad.getAdBase() == null ? 3 : ad.getAdBase().getExt().getAdType();
                return new PlayerProxy((Activity) args[0], ad, (Boolean) args[2], adType);
            }
            case 103005:
                // Returns a Boolean, true only when the status for (args[0], args[1]) equals 6.
                return DownloadStatus.get((String) args[0], (String) args[1]) == 6;
            case 103006:
                // Every argument must be a non-empty String: ("a", "") gives false, while an empty
                // args array passes the loop and gives true.
                for (Object id : args) {
                    if (!(id instanceof String) || TextUtils.isEmpty((String) id)) {
                        return false;
                    }
                }
                return true;
            case 102017:
                loadRewardVideo((AdRequest) args[0], (Activity) args[1], (AdLoadTask<RewardVideoAd>) args[2],
                        (RwdVdViewListener) args[3]);
                return null;
            case 8002:
                // Only registers the ad with DownloadManager; the caller gets null back.
                DownloadManager.getInstance().registerDownload((AdBase) args[0]);
                return null;
            default:
                Logger.warn("unknown ad core code " + code);
                return null;
        }
    }

    /** Loads native ads for request; the first becomes an interstitial on activity for task. */
    public void load(AdRequest request, final Activity activity, final AdLoadTask<InterstitialAd> task,
                     final TorchAdViewLoaderListener listener) {
        new NativeAdLoader(request, new AdLoadListener<List<TorchNativeAd>>() {
            @Override
            public void onAdLoaded(AdLoadListener.Result<List<TorchNativeAd>> result) {
                // A null or empty list fails the task with 11000004 instead of building an
                // interstitial.
                if (result.data == null || result.data.isEmpty()) {
                    task.onLoadFailed(11000004, "no ad");
                    return;
                }
                AdLoadResult<InterstitialAd> loaded = new AdLoadResult<>();
                loaded.status = AdLoadResult.Status.SUCCESS;
                // Only the first ad is used; any others in the list are dropped.
                loaded.ad = new InterstitialAd(activity, result.data.get(0), listener);
                task.onLoadSuccess(loaded);
            }

            @Override
            public void onAdLoadedInstantly(AdLoadListener.Result<List<TorchNativeAd>> result) {
                // An instant result is handled exactly like a final one.
                onAdLoaded(result);
            }

            @Override
            public void onLoadFailed(int cacheNetType, boolean isCaching, int code, String msg) {
                task.onLoadFailed(code, msg);
            }
        }).request();
    }

    /**
     * Fetches ads for request, takes the first with a video and caches that video; once it is
     * cached (MD5 checked), task gets the RewardVideoAd whose page shows it.
     */
    private void loadRewardVideo(AdRequest request, final Activity activity, final AdLoadTask<RewardVideoAd> task,
                                 final RwdVdViewListener viewListener) {
        // This inner task only receives FetchAdLoader's outcome: its request() is empty because
        // the fetch is started by FetchAdLoader.request() below, not by this task's start().
        new FetchAdLoader(request, new AdLoadTask<List<AdBase>>(request) {
            @Override
            protected void request(AdRequest r) {
            }

            @Override
            public void onLoadSuccess(AdLoadResult<List<AdBase>> result) {
                AdBase video = null;
                // Keeps the first ad whose info reports a video; e.g. [image, video1, video2]
                // picks video1.
                for (AdBase ad : result.ad) {
                    if (ad.getInfo().hasVideo()) {
                        video = ad;
                        break;
                    }
                }
                if (video == null) {
                    task.onLoadFailed(30030002, "no video ad");
                    return;
                }
                // The chosen ad goes into AdCacheManager before the adapter is built, so lookups
                // by its ad id find it.
                AdCacheManager.add(video);
                final SplashAdActionController adapter = new SplashAdActionController(video, 0);
                final RewardVideoAd rewardAd = new RewardVideoAd();
                rewardAd.source = new TorchNativeAd(adapter);
                rewardAd.key = adapter.getAdId();
                rewardAd.material = video.getInfo().getAdMaterial();
                rewardAd.tracker = adapter;
                // The anonymous Player needs an effectively final reference, so a one-element
                // array lets it reach a loader that is assigned afterwards.
                final RewardVideoLoader[] loader = new RewardVideoLoader[1];
                loader[0] = new RewardVideoLoader(new RwdVdViewListenerAdapter(viewListener) {
                    @Override
                    public void onAdLoadSuccess() {
                        AdLoadResult<RewardVideoAd> loaded = new AdLoadResult<>();
                        loaded.status = AdLoadResult.Status.SUCCESS;
                        loaded.ad = rewardAd;
                        task.onLoadSuccess(loaded);
                    }

                    @Override
                    public void onAdLoadFailed(int code, String msg) {
                        task.onLoadFailed(code, msg);
                    }
                });
                rewardAd.player = new RewardVideoAd.Player() {
                    @Override
                    public boolean isReady(com.ak.torch.base.data.AdMaterial material) {
                        // Readiness comes from the loader's cache state rather than from the
                        // material passed in.
                        return loader[0].isCached();
                    }

                    @Override
                    public void show(AdView tracker) {
                        // Each show builds a new LandingPageLauncher for the given tracker and
                        // registers the app's viewListener with it.
                        new LandingPageLauncher(activity, tracker).registerListener(viewListener);
                    }
                };
                // Caching starts last, after player and all fields are set, so the success
                // callback above hands over a complete RewardVideoAd.
                loader[0].cacheVideo(rewardAd.material, true);
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                task.onLoadFailed(code, msg);
            }
        }).request();
    }

    /** Forwards the page's events to the loader's listener. */
    private static class RwdVdViewListenerAdapter implements RwdVdViewListener {
        /**
         * Every method below passes straight to target; the anonymous subclass above overrides
         * only the two load callbacks.
         */
        private final RwdVdViewListener target;

        RwdVdViewListenerAdapter(RwdVdViewListener target) {
            this.target = target;
        }

        public void onAdLoadSuccess() { target.onAdLoadSuccess(); }
        public void onAdLoadFailed(int code, String msg) { target.onAdLoadFailed(code, msg); }
        public void onAdShow(android.view.View view) { target.onAdShow(view); }
        public void onAdClick(android.view.View view, android.graphics.Point down, android.graphics.Point up) { target.onAdClick(view, down, up); }
        public void onVideoChanged(int what, int arg) { target.onVideoChanged(what, arg); }
        public void updateVideoProgress(int progress) { target.updateVideoProgress(progress); }
        public void onViewClose(boolean rewarded) { target.onViewClose(rewarded); }
    }

    /** The ad of a JSON that holds its ext info ("torchext"); null when unusable. */
    public AdBase create(int type, JSONObject json) {
        // Any JSON is wrapped as a TorchAd; a RuntimeException from building it is logged and
        // gives null.
        try {
            return new TorchAd(json);
        } catch (RuntimeException e) {
            Logger.error(e);
            return null;
        }
    }
}
