/*
 * Host-facing reward-video callbacks; onAdLoadSuccess hands back the key of the loaded ad.
 */
package com.ak.torch.base.listener;

/** The host's callbacks for reward videos; onAdClose says whether the reward was earned. */
public interface TorchAdRewordLoaderListener {
    void onAdLoadSuccess(String key);

    void onAdLoadFailed(int code, String msg);

    void onAdClick();

    void onAdVideoPlay();

    void onAdVideoStop();

    void onAdClose(boolean rewarded);
}
