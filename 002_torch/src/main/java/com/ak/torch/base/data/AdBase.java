/*
 * Wraps one ad's JSON with its ExtInfo and a subclass-built AdInfo, and flattens both into an
 * AdData. The first constructor embeds the ExtInfo's JSON under "torchext" so that the second
 * constructor can rebuild the same ExtInfo from stored JSON. Both constructors set ext and json
 * first, then call createInfo, then buildAdData, which reads ext and info.
 */
package com.ak.torch.base.data;

import android.support.annotation.NonNull;

import com.ak.base.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdBase {

    public final AdInfo getInfo() {
        return info;
    }

    public final JSONObject getJson() {
        return json;
    }

    private AdInfo info;

    public final ExtInfo getExt() {
        return this.ext;
    }

    protected ExtInfo ext;

    protected JSONObject json;

    public AdBase getParent() {
        return null;
    }

    public AdBase(@NonNull ExtInfo extInfo, JSONObject json) throws JSONException {
        this.ext = extInfo;
        this.json = json;
        // Written before createInfo runs, so the subclass sees "torchext" in the JSON it parses.
        this.json.put("torchext", extInfo.getJson());
        // Called from the constructor, so subclass fields are not yet initialized when createInfo
        // runs.
        info = createInfo(this.json);
        buildAdData();
    }

    public AdBase(JSONObject json) {
        this.ext = new ExtInfo(JsonUtils.getJSONObject(json, "torchext"));
        this.json = json;
        this.info = createInfo(this.json);
        buildAdData();
    }

    @NonNull
    protected abstract AdInfo createInfo(JSONObject json);

    /**
     * Values are copied once, when this runs; a later ext.markCached(), for example, does not
     * change the cacheType already stored in adData.
     */
    private void buildAdData() {
        adData = new AdData(ext.getAppKey(),
                ext.getTorchSpaceId(),
                ext.getAdSpaceId(),
                info.getIndex(),
                info.isTorchAd(), ext.getDisplayType())
                .setAdCache(info.getAdCache())
                .setAdId(info.getAdId())
                .setActionType(info.getActionType())
                .setAdMaterial(info.getAdMaterial())
                .setImageUrl(info.getLandingUrl())
                .setExtJson(info.getExtJson())
                .setCacheType(ext.getCacheType())
                .setAdAction(info.getAdAction())
                .setCacheKey(info.getTitle())
                .setHasVideo(info.hasVideo())
                .setIndex(ext.getIndex())
                .setReqId(ext.getReqId());
    }

    public final AdData getAdData() {
        if (adData == null) {
            buildAdData();
        }
        return adData;
    }

    private AdData adData;

}
