/*
 * AdView here never calls onAdFailed or onAdSwitch.
 */
package com.baidu.mobads;

import org.json.JSONObject;

/** Stand-in for Baidu's ad SDK (an ad service, not served): banner callbacks. */
public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
