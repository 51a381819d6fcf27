/*
 * Adds splash calls to TorchNativeAd, each forwarded to the same adapter the base class holds.
 */
package com.ak.torch.core.ad;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.view.AdView;

/** A splash ad: an image or a video. */
public class TorchNativeSplashAd extends TorchNativeAd {
    public TorchNativeSplashAd(AdView adapter) {
        super(adapter);
    }

    /**
     * The answer is the adapter's isReady(), not a check of the video url, so an adapter that
     * reports ready is what counts as having a video.
     */
    public boolean hasVideo() {
        return mNativeAdapter.isReady();
    }

    /** The video's url. */
    public String getVideoUrl() {
        return mNativeAdapter.getVideoUrl();
    }

    public void onAdClick(Activity activity, View view, Point down, Point up) {
        mNativeAdapter.performClick(activity, view, down, up);
    }
}
