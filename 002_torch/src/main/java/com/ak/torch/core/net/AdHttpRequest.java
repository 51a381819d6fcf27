/*
 * execute() posts the params' JSON to serverUrl + "/ad" through TaskManager, with both connect and
 * read timeouts taken from writeTimeoutMs. The response body is decoded as UTF-8 and parsed by
 * handle(). HTTP failures map to ERROR_SERVER and transport errors to ERROR_NETWORK. handle() ends
 * in either onError or onSuccess.
 */
package com.ak.torch.core.net;

import com.ak.base.log.Logger;
import com.ak.base.net.DelayedClickTask;
import com.ak.base.net.NetError;
import com.ak.base.net.RequestCallback;
import com.ak.base.net.TaskManager;
import com.ak.base.net.UrlRequest;
import com.ak.torch.base.callback.AdResponseListener;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.data.ExtInfo;
import com.ak.torch.core.factory.TorchAd;
import com.ak.torch.plak.request.AdRequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * POSTs an ad request to the ad server (server url + "/ad") off the main thread. The answer
 * {"ret": 0, "reqid", "ads": [...]} goes to onResponse, then its ads to onSuccess; a failed
 * request, a ret other than 0 or an unreadable answer to onError.
 */
public class AdHttpRequest {
    /**
     * The codes passed to listener.onError: network for transport errors, server for HTTP failures
     * or a ret other than 0, and parse for unreadable JSON.
     */
    public static final int ERROR_NETWORK = 11000001;
    public static final int ERROR_SERVER = 11000002;
    public static final int ERROR_PARSE = 11000003;

    private final AdRequestParams params;
    private final AdResponseListener listener;

    public AdHttpRequest(AdRequestParams params, AdResponseListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void execute() {
        UrlRequest request = new UrlRequest(SdkConfig.serverUrl + "/ad", params.toJson().toString());
        request.setConnectTimeout(SdkConfig.writeTimeoutMs);
        request.setReadTimeout(SdkConfig.writeTimeoutMs);
        TaskManager.getInstance().enqueue(new DelayedClickTask(request).setCallback(new RequestCallback() {
            @Override
            public void onResponse(int status, byte[] body) {
                // body must be non-null here; whatever status reaches onResponse is parsed, and
                // ret alone decides success.
                handle(new String(body, StandardCharsets.UTF_8));
            }

            @Override
            public void onStart(NetError error) {
            }

            @Override
            public void onFailure(NetError error, int code) {
                listener.onError(ERROR_SERVER, "http " + code);
            }

            @Override
            public void onError(NetError error, Throwable throwable, String message) {
                listener.onError(ERROR_NETWORK, message);
            }
        }));
    }

    private void handle(String body) {
        List<AdBase> ads = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(body);
            // A missing ret reads as -1 and fails; e.g. {"ret":2} with no msg reports "ret 2".
            if (response.optInt("ret", -1) != 0) {
                listener.onError(ERROR_SERVER, response.optString("msg", "ret " + response.optInt("ret", -1)));
                return;
            }
            // The raw response reaches the listener before any ad is built, so it sees the reqid
            // even when a later ad fails to parse and onError follows.
            listener.onResponse(response);
            AdRequest request = params.getRequest();
            JSONArray list = response.optJSONArray("ads");
            // A missing ads array leaves the list empty and still ends in onSuccess.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                // Each ad's ext info comes from this request: the app key, the space id twice, the
                // response reqid, the current time, its index i, the request type, and displaytype
                // with 4 when absent.
                ExtInfo ext = new ExtInfo(SdkConfig.cachedAppKey, request.getAdSpaceId(), request.getAdSpaceId(),
                        response.optString("reqid"), System.currentTimeMillis(), i, request.getType(), json.optInt("displaytype", 4));
                ads.add(new TorchAd(ext, json));
            }
        } catch (Exception e) {
            Logger.error(e);
            // String.valueOf turns a null exception message into "null" instead of passing null.
            listener.onError(ERROR_PARSE, String.valueOf(e.getMessage()));
            return;
        }
        // Called outside the try, so an exception thrown by the listener here is not turned into
        // onError.
        listener.onSuccess(ads);
    }
}
