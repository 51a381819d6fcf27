/*
 * Turns an AdRequest into the JSON body of an ad request: ids, type and load type come from the
 * request, the app key from the SDK config, and the device fields from the request's config once
 * it is initialised.
 */
package com.ak.torch.plak.request;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.data.RequestConfig;

import org.json.JSONObject;

/** The body of an ad request, built from an AdRequest. */
public class AdRequestParams {
    private final AdRequest request;

    public AdRequestParams(AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }

    public JSONObject toJson() {
        RequestConfig config = request.getConfig();
        // init runs on every toJson call, before any config field is read, so the version,
        // fingerprint, model and OS fields below are filled.
        config.init();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "appkey", SdkConfig.cachedAppKey);
        JsonUtils.put(json, "adspaceid", request.getAdSpaceId());
        JsonUtils.put(json, "type", request.getType());
        JsonUtils.put(json, "loadtype", request.getLoadType());
        int spaceNum = request.getAdSpace().getmAdNum();
        // A count set on the ad space wins; otherwise the strategy's count is used, raised to at
        // least 1. For example, space 0 and strategy 0 give 1, and space 3 gives 3.
        JsonUtils.put(json, "num", spaceNum > 0 ? spaceNum : Math.max(1, request.getStrategy().getAdNum()));
        JsonUtils.put(json, "deviceid", request.getDeviceId());
        JsonUtils.put(json, "sdkv", config.sdkVersion);
        JsonUtils.put(json, "fp", config.fingerprint);
        JsonUtils.put(json, "model", config.model);
        JsonUtils.put(json, "osv", config.osVersion);
        return json;
    }
}
