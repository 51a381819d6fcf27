/*
 * Starts offline splash polling for the space, then requests a splash through SplashAdLoader. Both
 * callbacks, instant and final, go to show(). show() accepts only the first non-null ad while an
 * Activity is attached, reports its key, and builds a NativeSplashAdPresenter with the title,
 * description and sound set beforehand. destroy() drops the Activity, listener and space, so later
 * callbacks show nothing.
 */
package com.ak.torch.core.loader.view.splash;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.load.AdLoadListener;
import com.ak.torch.plak.ad.action.OfflineSplashAd;
import com.ak.torch.plak.loader.SplashAdLoader;
import com.ak.torch.plak.offline.OfflineSplashManager;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * The public splash loader: loads a splash ad for the space (online, with today's offline ad as
 * fallback) and shows it full screen over the Activity with its title, description and sound.
 */
public final class TorchSplashAdLoader implements TorchRenderSplashAdLoader {
    private Activity activity;
    private TorchAdSpace adSpace;
    private TorchAdViewLoaderListener listener;
    /**
     * Title and desc default to empty and sound to off; the setters take effect only if they run
     * before show() builds the presenter.
     */
    private String title = "";
    private String desc = "";
    private boolean sound;
    /**
     * Set once by show(); isLinked reads it, and later ads are refused while it is set.
     */
    private TorchNativeSplashAd shown;

    public TorchSplashAdLoader(Activity activity, TorchAdSpace adSpace, TorchAdViewLoaderListener listener) {
        this.activity = activity;
        this.adSpace = adSpace;
        this.listener = listener;
    }

    @Override
    public TorchRenderSplashAdLoader setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public TorchRenderSplashAdLoader setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    @Override
    public TorchRenderSplashAdLoader setSound(boolean isSound) {
        this.sound = isSound;
        return this;
    }

    /** Whether the shown ad comes with a linked image. */
    @Override
    public boolean isLinked() {
        // Only offline splash adapters can have a linked image, and before any ad shows the answer
        // is false.
        return shown != null && shown.mNativeAdapter instanceof OfflineSplashAd
                && ((OfflineSplashAd) shown.mNativeAdapter).hasLinkedImage();
    }

    @Override
    public View getSplashView() {
        // The Activity's content root, or null after destroy().
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    @Override
    public void loadAds() {
        if (adSpace == null) {
            // A missing space fails at once with 11000016, and nothing is requested.
            if (listener != null) listener.onAdLoadFailed(11000016, "请添加广告位ID");
            return;
        }
        // Offline polling starts before the online request, so the offline ad can serve as the
        // fallback.
        OfflineSplashManager.getInstance().start(adSpace.getmAdSpaceId());
        new SplashAdLoader(new AdRequest(1).setAdSpace(adSpace), 0, new AdLoadListener<TorchNativeSplashAd>() {
            @Override
            public void onAdLoaded(AdLoadListener.Result<TorchNativeSplashAd> result) {
                show(result.data);
            }

            @Override
            public void onAdLoadedInstantly(AdLoadListener.Result<TorchNativeSplashAd> result) {
                show(result.data);
            }

            @Override
            public void onLoadFailed(int cacheNetType, boolean isCaching, int code, String msg) {
                if (listener != null) listener.onAdLoadFailed(code, msg);
            }
        }).request();
    }

    private synchronized void show(TorchNativeSplashAd ad) {
        // synchronized together with the shown check keeps instant and final results from
        // presenting twice; e.g. an instant ad followed by its final result presents only the
        // instant one.
        if (shown != null || activity == null || ad == null) {
            return;
        }
        shown = ad;
        if (listener != null) listener.onAdLoadSuccess(ad.getKey());
        new NativeSplashAdPresenter(activity, ad, title, desc, listener, sound);
    }

    @Override
    public void destroy() {
        activity = null;
        listener = null;
        adSpace = null;
    }
}
