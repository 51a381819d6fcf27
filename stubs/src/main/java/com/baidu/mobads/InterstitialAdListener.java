package com.baidu.mobads;

/** Stand-in for Baidu's ad SDK (an ad service, not served): interstitial callbacks. */
public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
