/*
 * Carries the per-ad request metadata (keys, ids, time, index, types, cache state) and its JSON
 * form. The field constructor writes every value into a new JSONObject; the JSON constructor reads
 * them back with defaults and keeps the given object as its JSON. AdBase uses these two
 * constructors to store and restore the same info under "torchext".
 */
package com.ak.torch.base.data;

import com.ak.base.utils.JsonUtils;

import org.json.JSONObject;

public final class ExtInfo {

    /**
     * cacheType always starts at 0.
     */
    public ExtInfo(String appKey, String torchSpaceId, String adSpaceId, String reqId, long createTime, int index, int adType, int displayType) {
        this.appKey = appKey;
        this.torchSpaceId = torchSpaceId;
        this.adSpaceId = adSpaceId;
        this.reqId = reqId;
        this.createTime = createTime;
        this.adType = adType;
        this.index = index;
        this.cacheType = 0;
        this.displayType = displayType;
        this.json = new JSONObject();
        JsonUtils.put(this.json, "appkey", this.appKey);
        JsonUtils.put(this.json, "torchspaceid", this.torchSpaceId);
        JsonUtils.put(this.json, "adspaceid", this.adSpaceId);
        JsonUtils.put(this.json, "reqid", this.reqId);
        JsonUtils.put(this.json, "createtime", this.createTime);
        JsonUtils.put(this.json, "index", this.index);
        JsonUtils.put(this.json, "adtype", this.adType);
        JsonUtils.put(this.json, "displaytype", this.displayType);
        JsonUtils.put(this.json, "cacheType", this.cacheType);
    }

    public ExtInfo(JSONObject json) {
        // A null json leaves every field at its Java default (null strings, zeros) and json null.
        if (json != null) {
            this.appKey = json.optString("appkey", "");
            this.torchSpaceId = json.optString("torchspaceid", "");
            this.adSpaceId = json.optString("adspaceid", "");
            this.reqId = json.optString("reqid", "");
            this.createTime = json.optLong("createtime", 0L);
            this.index = json.optInt("index", 0);
            // Missing keys fall back to adType 3, displayType 4, cacheType 0 and "" for the
            // strings.
            this.adType = json.optInt("adtype", 3);
            this.displayType = json.optInt("displaytype", 4);
            this.cacheType = json.optInt("cacheType", 0);
            this.json = json;
        }
    }

    public final String getAppKey() {
        return appKey;
    }

    private String appKey;

    public final String getTorchSpaceId() {
        return torchSpaceId;
    }

    private String torchSpaceId;

    public final String getReqId() {
        return reqId;
    }

    private String reqId;

    public final long getCreateTime() {
        return createTime;
    }

    private long createTime;

    public final int getIndex() {
        return index;
    }

    private int index;

    public final String getAdSpaceId() {
        return adSpaceId;
    }

    public final int getAdType() {
        return adType;
    }

    private String adSpaceId;

    private int adType;

    private int cacheType;

    public final int getCacheType() {
        return cacheType;
    }

    public final int getMode() {
        return getCacheType();
    }

    public final int getPosition() {
        return getIndex();
    }

    /** 0 for a single exposure. */
    public final int getExpoType() {
        // Read from the JSON rather than a field; the field constructor never writes "expotype",
        // so such objects report 0.
        return getJson().optInt("expotype", 0);
    }

    /**
     * Only the field changes: the "cacheType" entry in the JSON keeps its old value, so an ExtInfo
     * rebuilt from getJson reads the earlier cacheType.
     */
    public final void markCached() {
        cacheType = 1;
    }

    public final int getDisplayType() {
        return displayType;
    }

    private int displayType;

    public final JSONObject getJson() {
        // A fresh empty object each call when unset, so puts into it are not kept.
        if (json == null) {
            return new JSONObject();
        }
        return json;
    }

    private JSONObject json;

}
