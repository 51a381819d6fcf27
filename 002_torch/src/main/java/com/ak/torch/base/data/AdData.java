/*
 * Holds the flat per-ad values that AdBase fills from its ExtInfo and AdInfo, or that create fills
 * from an AdRequest. The six constructor values have no setters and stay fixed; every other value
 * is set through chained setters that return this. Several getters supply a default on first read
 * and store it, so later reads and all callers share that same object.
 */
package com.ak.torch.base.data;

import android.text.TextUtils;

import com.ak.base.encode.StringEncoder;

import org.json.JSONObject;

public final class AdData {

    public final boolean isCached() {
        return this.cached;
    }

    private boolean cached;

    public final String getAppKey() {
        return this.appKey;
    }

    private String appKey;

    public final String getTorchSpaceId() {
        return this.torchSpaceId;
    }

    private String torchSpaceId;

    public final String getAdSpaceId() {
        return this.adSpaceId;
    }

    private String adSpaceId;

    public final int getAdType() {
        return this.adType;
    }

    private int adType;

    public final String getReqId() {
        return this.reqId;
    }

    private String reqId;

    public final String getAdId() {
        return this.adId;
    }

    private String adId;

    private boolean hasVideo = false;

    public final int getLayoutType() {
        return this.layoutType;
    }

    private int layoutType;

    public final int getCacheType() {
        return this.cacheType;
    }

    public final AdData setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public final AdData setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
        return this;
    }

    public final AdData setIndex(int index) {
        this.index = index;
        return this;
    }

    private int index = 0;

    public final AdData setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    private String imageUrl;

    public final AdData setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    private int cacheType = 0;

    public final AdData setCacheType(int cacheType) {
        this.cacheType = cacheType;
        return this;
    }

    public final AdData setAdMaterial(AdMaterial adMaterial) {
        this.adMaterial = adMaterial;
        return this;
    }

    private AdMaterial adMaterial;

    public final AdData setAdCache(AdAction adCache) {
        this.adCache = adCache;
        return this;
    }

    /**
     * Lazily creates an empty AdAction and keeps it, so changes made through the returned object
     * persist.
     */
    public final AdAction getAdCache() {
        if (adCache == null) {
            adCache = new AdAction();
        }
        return adCache;
    }

    public final int getActionType() {
        return this.actionType;
    }

    public final AdData setAdAction(AdAction action) {
        this.action = action;
        return this;
    }

    public final AdAction getAdAction() {
        if (action == null) {
            action = new AdAction();
        }
        return action;
    }

    /**
     * Stays -1 until setActionType is called.
     */
    private int actionType = -1;

    private AdAction adCache;

    private AdAction action;

    /**
     * Same lazy default as getAdCache: an empty object is created once and kept.
     */
    public final JSONObject getExtJson() {
        if (extJson == null)
            extJson = new JSONObject();
        return extJson;
    }

    private JSONObject extJson;

    private String cacheKey;

    public final String getCacheKey() {
        // A null key becomes "" and is stored, so this never returns null.
        if (cacheKey == null) {
            cacheKey = "";
        }
        return cacheKey;
    }

    public final int getIndex() {
        return index;
    }

    public final boolean hasVideo() {
        return hasVideo;
    }

    public final AdData setExtJson(JSONObject extJson) {
        this.extJson = extJson;
        return this;
    }

    public final AdData setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    /**
     * Requires adMaterial to have been set; isOrigin picks the copy with values as given over the
     * one holding local file paths.
     */
    public final JSONObject getMaterialJson(boolean isOrigin) {
        return adMaterial.getJson(isOrigin);
    }

    // derived from the title, or else the content image, when not set
    public final String getImageUrl() {
        // Computed once: when unset, the first non-empty of title and content image is run through
        // StringEncoder and stored, and if both are empty "" is stored so the fallback never runs
        // again. A value given to setImageUrl is returned as is, without encoding. adMaterial must
        // be set when this runs with no image URL.
        if (imageUrl == null) {
            // getTitle uses optString, so a missing title arrives as "" and is skipped like an
            // empty one; with title "" and a content image set, the encoded content image is used.
            if (!TextUtils.isEmpty(adMaterial.getTitle())) {
                imageUrl = adMaterial.getTitle();
            } else if (!TextUtils.isEmpty(adMaterial.getContentImg())) {
                imageUrl = adMaterial.getContentImg();
            }

            if (imageUrl == null) {
                imageUrl = "";
            } else {
                imageUrl = StringEncoder.encode(imageUrl);
            }
        }
        return imageUrl;
    }

    public AdData(String appKey, String torchSpaceId, String adSpaceId, int adType, boolean cached, int layoutType) {
        this.appKey = appKey;
        this.torchSpaceId = torchSpaceId;
        this.adSpaceId = adSpaceId;
        this.adType = adType;
        this.cached = cached;
        this.layoutType = layoutType;
    }

    /**
     * adType takes the strategy's getAdType and layoutType takes the request offset. The strategy
     * and ad space must both be set, because getStrategyAdType and getAdSpaceId read the fields
     * directly.
     */
    public final static AdData create(AdRequest adRequest) {
        String appKey = adRequest.getStrategy().getAppKey();
        String torchSpaceId = adRequest.getAdSpaceId();
        String adSpaceId = adRequest.getStrategy().getAdSpaceId();
        int adType = adRequest.getStrategyAdType();
        // cached always starts false on this path.
        return new AdData(appKey, torchSpaceId, adSpaceId, adType, false, adRequest.getOffset());
    }

    public final AdData setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

}
