/*
 * Callbacks of one ad request, with the raw JSON reply apart from the ads built from it, or an
 * error code and message.
 */
package com.ak.torch.base.callback;

import com.ak.torch.base.data.AdBase;

import org.json.JSONObject;

import java.util.List;

/** The answer to an ad request: the raw JSON, then the ads built from it, or an error. */
public interface AdResponseListener {
    void onSuccess(List<AdBase> ads);

    void onResponse(JSONObject response);

    void onError(int code, String msg);
}
