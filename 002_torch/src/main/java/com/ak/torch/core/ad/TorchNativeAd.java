package com.ak.torch.core.ad;

import com.ak.torch.base.view.AdView2;

import org.json.JSONObject;

/** A native ad handed to the app: its adapter reports and handles what happens to it. */
public class TorchNativeAd {
    public AdView2 mNativeAdapter;

    public TorchNativeAd(AdView2 adapter) {
        mNativeAdapter = adapter;
    }

    /** The ad's material JSON. */
    public JSONObject getContent() {
        return mNativeAdapter.getExtJson();
    }

    /** The ad id. */
    public String getKey() {
        return mNativeAdapter.getAdSpaceId();
    }
}
