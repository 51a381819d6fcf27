/*
 * Host-facing view-ad callbacks, load success carrying the ad's key.
 */
package com.ak.torch.base.listener;

/** The host's callbacks for view ads (banner, interstitial, splash). */
public interface TorchAdViewLoaderListener {
    void onAdLoadSuccess(String key);

    void onAdLoadFailed(int code, String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
