/*
 * Loads rewarded video ads into a queue and plays them on request, and also acts as the player's
 * view listener. Through that role, show, click, video-state, progress and close events of the
 * playing ad reach its tracker and the app's listener. loadAds starts an AdLoadTask whose success
 * appends to ads and notifies the listener through TaskExecutor. show() moves the queue head into
 * currentAd and hands its tracker to the player, and the view callbacks then act on currentAd
 * until onViewClose or destroy() clears it. View-event notices to the listener are posted with
 * AppThreads.post.
 */
package com.ak.torch.core.loader.view.reward;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.base.app.AppThreads;
import com.ak.exec.TaskExecutor;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.listener.RwdVdViewListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.RewardVideoAd;
import com.ak.torch.core.factory.AdFactory;
import com.ak.torch.core.load.AdLoadTask;
import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RewardAdLoader implements RwdVdViewListener, TorchRenderRewardAdLoader {
    Activity activity;
    TorchAdRewordLoaderListener listener;
    List<RewardVideoAd> ads = new ArrayList<>();
    /**
     * Passed unchanged to the factory with every request; this class does not read it otherwise.
     */
    boolean autoPlay;
    private AdLoadTask adLoader;
    private TorchAdSpace adSpace;
    /**
     * The ad being played, set by show() and read by every view callback, which do nothing with
     * the ad while it is null.
     */
    private RewardVideoAd currentAd;

    public RewardAdLoader(Activity activity, TorchAdSpace adSpace, TorchAdRewordLoaderListener listener, boolean autoPlay) {
        this.activity = activity;
        this.adSpace = adSpace;
        this.listener = listener;
        this.autoPlay = autoPlay;
        // Registers two sizes on the ad space, 720x405 and 720x1080, before any request is made.
        // Without an ad space, loadAds reports the failure.
        if (this.adSpace != null) {
            this.adSpace.addAdSize(720, 405);
            this.adSpace.addAdSize(720, 1080);
        }
    }

    public final void loadAds() {

        if (adSpace == null && listener != null) {
            listener.onAdLoadFailed(11000016, "请添加广告位ID");
            return;
        }

        // Unlike the interstitial loader, no preload flag is set; every loaded ad is queued and
        // waits for show().
        adLoader = new AdLoadTask<RewardVideoAd>(new AdRequest(8).setAdSpace(adSpace).setOffset(3)) {

            @Override
            public void onLoadSuccess(final AdLoadResult<RewardVideoAd> result) {
                super.onLoadSuccess(result);
                // After destroy() the list is gone and the ad is dropped.
                if (ads == null) {
                    return;
                }
                ads.add(result.ad);
                TaskExecutor.submit(new Callable<Object>() {

                    private AdLoadResult response;

                    {
                        this.response = result;
                    }

                    @Override
                    public Object call() throws Exception {
                        if (listener != null) {
                            RewardVideoAd ad = result.ad;
                            // Uses the key of ad.source when it exists, otherwise the ad's own key
                            // field.
                            listener.onAdLoadSuccess(ad.source != null ? ad.source.getKey() : ad.key);
                        }
                        return null;
                    }

                });
            }

            @Override
            public void onLoadFailed(final int errorCode, String message) {
                super.onLoadFailed(errorCode, message);
                TaskExecutor.submit(new Callable<Object>() {

                    @Override
                    public Object call() throws Exception {
                        if (listener != null) {
                            listener.onAdLoadFailed(errorCode, getErrorMessage());
                        }
                        return null;
                    }

                });
            }

            @Override
            protected void request(AdRequest request) {
                // Passes this task for load results and RewardAdLoader.this as the view listener,
                // so playback events of the loaded ad come back to the methods below.
                AdFactory.getInstance().invoke(102017, request, activity, this,
                        RewardAdLoader.this, autoPlay);
            }

        };
        adLoader.start();
    }

    public final void destroy() {
        // The null check lets destroy() run twice without failing on the already nulled list.
        if (ads != null) {
            ads.clear();
            ads = null;
        }
        currentAd = null;
        activity = null;
        listener = null;
        adSpace = null;
        adLoader = null;
    }

    /**
     * Looks at the queue head only, so an ad that is playing keeps its place as currentAd. An
     * unready head makes this false even if later ads are ready.
     */
    public final boolean isReady() {
        RewardVideoAd head = null;
        if (ads != null && ads.size() > 0) {
            head = ads.get(0);
        }

        // Readiness is decided by the ad's player for its material, so a queued ad that the player
        // reports as not ready blocks show().
        if (head != null && head.player.isReady(head.material)) {
            return true;
        }
        return false;
    }

    public final void show() {
        if (isReady()) {
            // currentAd is set before player.show so that any view callback the player makes
            // during showing finds the ad and its tracker.
            currentAd = ads.get(0);
            currentAd.player.show(currentAd.tracker);
            // Removes by object, not by index, which gives the same result here because currentAd
            // is the head.
            ads.remove(currentAd);
        } else {
            Logger.log("无可展示广告");
        }
    }

    /**
     * Left empty; load outcomes reach the app listener from the AdLoadTask callbacks instead.
     */
    public void onAdLoadSuccess() {
    }

    public void onAdLoadFailed(int errorCode, String errorMsg) {
    }

    public void onAdShow(View view) {
        if (currentAd != null && currentAd.tracker != null) {
            currentAd.tracker.attachView(view, false, 0);
            Logger.log("激励视频广告展示");
        }
    }

    public void onAdClick(View startView, Point downPoint, Point clickPoint) {
        if (currentAd != null && currentAd.tracker != null) {
            // The click goes to the tracker with the stored activity, which is null after
            // destroy().
            currentAd.tracker.performClick(activity, startView, downPoint, clickPoint);
            Logger.log("激励视频广告点击");
        }
        // The app listener hears about the click even when no ad is current, since this post sits
        // outside the check above.
        AppThreads.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    @Override
    public void onVideoChanged(int what, final int args) {
        // With no current ad, the event is dropped entirely, including the listener notice and the
        // log line.
        if (currentAd == null) {
            return;
        }
        if (currentAd.tracker != null) {
            currentAd.tracker.reportVideoEvent(what, args, 0);
        }

        // Only some codes reach the app listener: 81 gives onAdVideoPlay, 84 and 85 both give
        // onAdVideoStop, and any other code is only reported to the tracker and logged.
        switch (what) {
            case 81:
                AppThreads.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onAdVideoPlay();
                        }
                    }
                });
                break;
            case 84:
            case 85:
                AppThreads.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onAdVideoStop();
                        }
                    }
                });
                break;
            default:
                break;
        }
        Logger.log("激励视频状态改变：" + what + "：" + args);
    }

    @Override
    public void updateVideoProgress(int videoDuration) {
        if (currentAd != null && currentAd.tracker != null) {
            currentAd.tracker.reportVideoProgress(videoDuration);
            Logger.log("激励视频进度更新：" + videoDuration);
        }
    }

    public void onViewClose(final boolean isIntactFinish) {
        if (currentAd != null) {
            // currentAd is cleared only inside the tracker check, so an ad without a tracker stays
            // current after closing.
            if (currentAd.tracker != null) {
                currentAd.tracker.reportClose(0);
                Logger.log("激励视频广告关闭");
                currentAd = null;
            }
        }

        // onAdClose is posted even when no ad was current, carrying the player's isIntactFinish
        // flag unchanged.
        AppThreads.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdClose(isIntactFinish);
                }
            }
        });
    }
}
