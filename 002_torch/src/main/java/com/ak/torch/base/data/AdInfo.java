package com.ak.torch.base.data;

import org.json.JSONObject;

/**
 * One loaded ad: identity, material, landing target, cache and expiry state, ordering, and whether
 * it was shown, clicked or closed.
 */
public interface AdInfo {

    String getAdId();

    int getAdType();

    AdAction getAdCache();

    AdCache getAdAction();

    void setAdCache(AdAction cache);

    AdMaterial getAdMaterial();

    String getLandingUrl();

    int getDisplayType();

    boolean hasVideo();

    String getTitle();

    int getIndex();

    String getAdSpaceId();

    int getPosition();

    AdExtra getExtInfo();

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
}
