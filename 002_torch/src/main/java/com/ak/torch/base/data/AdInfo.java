package com.ak.torch.base.data;

import org.json.JSONObject;

/**
 * One loaded ad: identity, material, landing target, cache and expiry state, ordering, and whether
 * it was shown, clicked or closed.
 */
public interface AdInfo {

    String getAdId();

    int getActionType();

    AdAction getAdCache();

    AdAction getAdAction();

    void setAdCache(AdAction cache);

    AdMaterial getAdMaterial();

    String getLandingUrl();

    int getDisplayType();

    boolean hasVideo();

    String getTitle();

    int getIndex();

    String getDeepLink();

    int getPosition();

    AdConfig getExtInfo();

    JSONObject getExtJson();

    String getTarget();

    boolean isCached();

    boolean isExpired();

    void onResult(boolean isSuccessful, int duration, String msg);

    void setIndex(int index);

    void setPosition(int position);

    void setPriority(int priority);

    void markShown();

    void markClicked();

    void markClosed();

    String getLocalPath(String url);

    String getImageUrl();

    long getCreateTime();

    boolean isClosed();

    int getPriority();

    boolean isTorchAd();

    /** Shown and not closed since. */
    boolean isVisible();

    CallInfo getCallInfo();

    /** May be handed to the app at once, before its materials are cached. */
    boolean canInstantReturn();

    /** The day the ad is for, "yyyy-MM-dd", or "" for any day. */
    String getValidDate();

    String getCreativeId();

    /** 1 when the app may be downloaded ahead of a click. */
    int getDownloadType();

    /** A phone-call ad's call: type 1 dials value. */
    final class CallInfo {
        public int type;
        public String value;
    }
}
