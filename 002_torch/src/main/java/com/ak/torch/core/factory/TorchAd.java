/*
 * An AdBase subclass that supplies AdSpecificData as its AdInfo. The (ext, json) constructor
 * serves fresh server answers in AdHttpRequest, while the json-only one rebuilds ads from disk in
 * AdCacheManager or from JSON passed to AdFactory.create.
 */
package com.ak.torch.core.factory;

import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdInfo;
import com.ak.torch.base.data.ExtInfo;
import com.ak.torch.plak.monitor.AdSpecificData;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad of this SDK's own server: its info is the server's ad JSON. */
public class TorchAd extends AdBase {
    public TorchAd(ExtInfo ext, JSONObject json) throws JSONException {
        super(ext, json);
    }

    public TorchAd(JSONObject json) {
        super(json);
    }

    @Override
    protected AdInfo createInfo(JSONObject json) {
        return new AdSpecificData(json);
    }
}
