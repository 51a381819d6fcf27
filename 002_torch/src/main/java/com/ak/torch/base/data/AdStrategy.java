/*
 * Holds one ad request's parameters, with empty strings as defaults.
 */
package com.ak.torch.base.data;

/** The request strategy: app key and ad space id it asks for, the ad count, type and mode. */
public class AdStrategy {
    private String appKey = "";
    private String adSpaceId = "";
    /**
     * -1 until set; no setter for it appears in this class.
     */
    private int adNum = -1;
    /**
     * adType and mode start at 0.
     */
    private int adType;
    private int mode;

    public AdStrategy() {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    /** Below 0 when unset. */
    public int getAdNum() {
        return adNum;
    }

    public int getAdType() {
        return adType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }
}
