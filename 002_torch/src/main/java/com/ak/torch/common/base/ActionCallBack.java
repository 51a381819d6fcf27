/*
 * A callback that receives the ad type and parameters of a click.
 */
package com.ak.torch.common.base;

import org.json.JSONObject;

/** Told what a click does when the host handles the action itself. */
public interface ActionCallBack {
    void onAction(int adType, JSONObject params);
}
