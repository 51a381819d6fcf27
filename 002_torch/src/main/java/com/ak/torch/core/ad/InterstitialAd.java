/*
 * Holds a loaded interstitial with its Activity and listener until the host shows it; getKey
 * passes through the native ad's key.
 */
package com.ak.torch.core.ad;

import android.app.Activity;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.plak.interstitial.InterstitialAdView;

/** A loaded interstitial: show() opens it over its Activity. */
public class InterstitialAd {
    private final Activity activity;
    private final TorchNativeAd nativeAd;
    private final TorchAdViewLoaderListener listener;

    public InterstitialAd(Activity activity, TorchNativeAd nativeAd, TorchAdViewLoaderListener listener) {
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.listener = listener;
    }

    public String getKey() {
        return nativeAd.getKey();
    }

    public void show() {
        // Each call builds a new InterstitialAdView from the same ad and listener.
        new InterstitialAdView(activity, nativeAd, listener);
    }
}
