/*
 * Implements the banner and interstitial parts of IAdUtils on the torch SDK; the dialog calls do
 * nothing. The singleton keeps the first Context it receives, and that Context must be an Activity
 * because the ad code casts it. The interstitial goes through initInterstitial, then
 * getInterstitial to load, showInterstitial once isReady, and closeInterstitial to destroy. The
 * banner is a FrameLayout over the top of the decor view that the SDK fills. showBanner and
 * closeBanner only toggle its visibility, and the listeners report showing and closing as status
 * events.
 */
package com.obsalin.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.ViewBinderAd;
import com.ak.torch.core.load.AdLoadListener;
import com.ak.torch.core.loader.view.interstitial.InterstitialAdLoader;
import com.ak.torch.plak.loader.ViewAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * The Qihoo network's banner and interstitial, shown through the torch SDK. Like BaiduAdUtils, one
 * instance on the first Activity; the banner's container is added onto the decor view, and the
 * banner brings its own close button.
 */
public class QihooAdUtils implements IAdUtils {
    private static final String BANNER_SPACE_ID = "banner_1";
    private static final String INTERSTITIAL_SPACE_ID = "interstitial_1";
    private final String TAG = "QihooAdUtils";

    /**
     * Created on the first getInstance and returned for every later call, so any Context passed
     * afterwards is ignored.
     */
    private static QihooAdUtils qihooAdUtils = null;
    private Context mcontext;
    private FrameLayout mBannerContainer;
    private InterstitialAdLoader interstitialAd;

    /** Starts the torch SDK on the context, once, when the instance is built. */
    private QihooAdUtils(Context context) {
        this.mcontext = context;
        initAdComponent();
    }

    public static QihooAdUtils getInstance(Context context) {
        if (qihooAdUtils == null) {
            qihooAdUtils = new QihooAdUtils(context);
        }
        return qihooAdUtils;
    }

    @Override
    public void initAdComponent() {
        Core.getInstance().init(mcontext);
    }

    /** The interstitial's callbacks; dismissing it sends no status event, as with Baidu. */
    private final TorchAdViewLoaderListener interstitialListener = new TorchAdViewLoaderListener() {
        @Override
        public void onAdLoadSuccess(String key) {
            Log.d(TAG, "interstitial onAdLoadSuccess: " + key);
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            Log.d(TAG, "interstitial onAdLoadFailed: " + code + " " + msg);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "interstitial onAdShow");
        }

        // Clicks on the interstitial are neither logged nor reported.
        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "interstitial onAdClose");
        }
    };

    /** The banner's callbacks: "nativeCallbackClose" "2" when it shows, "1" when it is closed. */
    private final TorchAdViewLoaderListener bannerListener = new TorchAdViewLoaderListener() {
        @Override
        public void onAdLoadSuccess(String key) {
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            Log.d(TAG, "banner onAdLoadFailed: " + code + " " + msg);
        }

        @Override
        public void onAdShow() {
            // The same code, "nativeCallbackClose", is sent for showing and for closing; only the
            // level, "2" or "1", tells them apart.
            NativeExtension.dispatchStatusEventAsync("nativeCallbackClose", "2");
        }

        @Override
        public void onAdClick() {
        }

        /**
         * A user close empties the container and stops the refresh; a refresh every 30 s also
         * closes the old banner before the new one shows in the same container, which therefore
         * stays on the decor view.
         */
        @Override
        public void onAdClose() {
            NativeExtension.dispatchStatusEventAsync("nativeCallbackClose", "1");
        }
    };

    @Override
    public void initInterstitial() {
        // Only builds the loader; nothing loads until getInterstitial is called.
        interstitialAd = new InterstitialAdLoader((Activity) mcontext, new TorchAdSpace(INTERSTITIAL_SPACE_ID), interstitialListener);
    }

    /** Each call adds a new container on top of the decor view and loads a banner into it. */
    @Override
    public void iniBanner() {
        // The new container replaces the field, so showBanner and closeBanner reach only the most
        // recent one.
        mBannerContainer = new FrameLayout(mcontext);
        ((ViewGroup) ((Activity) mcontext).getWindow().getDecorView()).addView(mBannerContainer,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // top_to_bottom is this module's own animation resource, started as the still empty
        // container appears.
        mBannerContainer.startAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.top_to_bottom));
        // AdRequest(2) and the trailing 1 are passed to the SDK as given. The SDK binds the banner
        // into mBannerContainer and reports its showing and closing through bannerListener.
        new ViewAdLoader(new AdRequest(2).setAdSpace(new TorchAdSpace(BANNER_SPACE_ID)), (Activity) mcontext, mBannerContainer,
                new AdLoadListener<ViewBinderAd>() {
                    // The SDK places the ad itself, so these load callbacks do nothing except log
                    // failures.
                    @Override
                    public void onAdLoaded(AdLoadListener.Result<ViewBinderAd> result) {
                    }

                    @Override
                    public void onAdLoadedInstantly(AdLoadListener.Result<ViewBinderAd> result) {
                    }

                    @Override
                    public void onLoadFailed(int cacheNetType, boolean isCaching, int code, String msg) {
                        Log.d(TAG, "banner onLoadFailed: " + code + " " + msg);
                    }
                }, bannerListener, 1).request();
    }

    @Override
    public void getBanner() {
    }

    @Override
    public void getInterstitial() {
        // Before initInterstitial there is no loader, so the call is ignored.
        if (interstitialAd != null) {
            interstitialAd.loadAds();
        }
    }

    /** Shows the interstitial only once a load has finished. */
    @Override
    public void showInterstitial() {
        // An ad that has not finished loading is skipped without notice, and the ActionScript side
        // must call again later.
        if (interstitialAd.isReady()) {
            interstitialAd.show();
        }
    }

    @Override
    public void closeInterstitial() {
        interstitialAd.destroy();
    }

    @Override
    public void closeBanner() {
        if (mBannerContainer != null) {
            // GONE hides the container and frees its space. The container stays on the decor view
            // with its content, so showBanner can bring it back.
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBanner() {
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initDialog() {
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void closeDialog() {
    }
}
