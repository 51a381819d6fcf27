/*
 * Wraps an AdView adapter so app-facing code reads the ad's content JSON and id through it; every
 * getter delegates to that adapter, so it must not be null.
 */
package com.ak.torch.core.ad;

import com.ak.torch.base.view.AdView;

import org.json.JSONObject;

/** A native ad handed to the app: its adapter reports and handles what happens to it. */
public class TorchNativeAd {
    public AdView mNativeAdapter;

    public TorchNativeAd(AdView adapter) {
        mNativeAdapter = adapter;
    }

    /** The ad's material JSON. */
    public JSONObject getContent() {
        return mNativeAdapter.getExtJson();
    }

    /** The ad id. */
    public String getKey() {
        return mNativeAdapter.getAdId();
    }
}
