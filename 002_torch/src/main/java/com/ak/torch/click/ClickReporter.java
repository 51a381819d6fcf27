/*
 * Sends a click report to the first of the given URLs and handles the reply according to the ad's
 * action type. reportClick builds an uncached request with redirects disabled, wraps it as an
 * immediate task for type 0 or a delayed task for type 1, and enqueues it. The shared callback
 * either stores the reply as a path in the ad's cache and calls onSent, or parses a JSON reply,
 * fills the click id into the download and install tracking URLs and passes the destination link
 * to onRedirect. Non-200 replies, network failures, JSON errors and unknown action types report an
 * AdError with code 12010005 and call no listener method.
 */
package com.ak.torch.click;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.net.DelayedClickTask;
import com.ak.base.net.ImmediateClickTask;
import com.ak.base.net.NetError;
import com.ak.base.net.RequestCallback;
import com.ak.base.net.TaskManager;
import com.ak.base.net.UrlRequest;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.data.AdAction;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.core.report.AdError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickReporter {
    /**
     * Read once from the ad info in the constructor; both the task choice and the callback's
     * parsing branch on this copy.
     */
    private int actionType;
    /**
     * Only the first entry is ever requested.
     */
    private List<String> urls;
    private AdBase context;
    private ClickListener listener;

    public interface ClickListener {
        void onSent();

        void onRedirect(String url, String vid);
    }

    public ClickReporter(AdBase context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        // context and its info are dereferenced here, so both must be non-null when the reporter
        // is built.
        this.actionType = this.context.getInfo().getActionType();
    }

    public final void reportClick() {
        DelayedClickTask task = null;
        UrlRequest request = null;
        // With a null or empty list, request stays null, so only a debug line is logged and no
        // callback runs.
        if (urls != null && urls.size() > 0) {
            String url = urls.get(0);
            request = new UrlRequest(url, "");
            request.disableRedirect();
            request.disableCache();
            // Both the read timeout and the connect timeout reuse the splash timeout from
            // SdkConfig.
            request.setReadTimeout(SdkConfig.splashTimeoutMs);
            request.setConnectTimeout(SdkConfig.splashTimeoutMs);
        }

        if (request != null) {
            // 0: the response is a plain path, 1: the response is JSON with click id and link
            switch (actionType) {
                case 0:
                    task = new ImmediateClickTask(request);
                    break;
                case 1:
                    task = new DelayedClickTask(request);
                    break;
                // Any other action type enqueues nothing, so neither the callback nor the listener
                // ever runs.
                default:
                    break;
            }
            if (task != null) {
                task.setCallback(callback);
                TaskManager.getInstance().enqueue(task);
            }
        } else {
            Logger.debug("clickUp Property null");
        }
    }

    /**
     * Chainable; it must be set before the reply arrives for onSent or onRedirect to be called.
     */
    public final ClickReporter setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    private RequestCallback callback = new RequestCallback() {
        @Override
        public final void onResponse(int stateCode, byte[] resp) {
            if (stateCode == 200) {
                try {
                    // The reply is interpreted again by actionType, matching the task type chosen
                    // in reportClick.
                    if (actionType == 1) {
                        JSONObject jsonObj = new JSONObject(new String(resp));
                        String status = jsonObj.optString("ret");
                        // A missing ret, or any ret other than "0", ends handling silently, with
                        // no listener call and no AdError.
                        if (TextUtils.isEmpty(status) || !status.equals("0")) {
                            return;
                        }
                        // getJSONObject throws when data is absent; that exception lands in the
                        // catch below and is reported as an AdError.
                        JSONObject data = jsonObj.getJSONObject("data");
                        String clickId = data.optString("clickid");
                        // The action ids fill __ACTION_ID__ in the download-begin (5),
                        // download-done (7) and install (6) tracking lists, and each list is
                        // rewritten in place inside the ad's info.
                        replaceMacros(context.getInfo().getExtInfo().getDownloadBeginUrls(), "5", clickId);
                        replaceMacros(context.getInfo().getExtInfo().getDownloadDoneUrls(), "7", clickId);
                        replaceMacros(context.getInfo().getExtInfo().getInstallUrls(), "6", clickId);
                        // optString gives an empty string when dstlink is absent, and onRedirect
                        // is still called with it.
                        String url = data.optString("dstlink");
                        if (listener != null) {
                            listener.onRedirect(url, clickId);
                        }
                    } else if (actionType == 0) {
                        // For type 0 the whole body, decoded with the platform default charset, is
                        // the path; it is stored both as the action url and under "path" in extra.
                        String url = new String(resp);
                        JSONObject jsonObject = new JSONObject();
                        JsonUtils.put(jsonObject, "path", url);
                        AdAction action = new AdAction();
                        action.url = url;
                        action.extra = jsonObject;
                        context.getInfo().setAdCache(action);
                        if (listener != null) {
                            listener.onSent();
                        }
                    } else {
                        new AdError(12010005, "广点通点击上报错误：actionType=" + actionType)
                                .setAdId(context.getInfo().getAdId())
                                .setAdSpaceId(context.getExt().getAdSpaceId())
                                .report();
                    }
                } catch (JSONException e) {
                    new AdError(12010005, "广点通点击上报错误,拼装最终url异常")
                            .setAdId(context.getInfo().getAdId())
                            .setAdSpaceId(context.getExt().getAdSpaceId())
                            .setThrowable(e)
                            .report();
                }
            } else {
                new AdError(12010005, "广点通点击上报错误:stateCode=" + stateCode)
                        .setAdId(context.getInfo().getAdId())
                        .setAdSpaceId(context.getExt().getAdSpaceId())
                        .report();
            }
        }

        @Override
        public final void onStart(NetError error) {
        }

        @Override
        public final void onFailure(NetError error, int status) {
            new AdError(12010005, "广点通点击上报错误,stateCode=" + status)
                    .setAdId(context.getInfo().getAdId())
                    .setAdSpaceId(context.getExt().getAdSpaceId())
                    .report();
        }

        @Override
        public final void onError(NetError error, Throwable throwable, String msg) {
            new AdError(12010005, "广点通点击上报错误,errMsg=" + msg)
                    .setAdId(context.getInfo().getAdId())
                    .setAdSpaceId(context.getExt().getAdSpaceId())
                    .setThrowable(throwable)
                    .report();
        }
    };

    /**
     * Rewrites each entry in place, so the list must be mutable. E.g. with actionId "5" and
     * clickId "abc", an entry containing a=__ACTION_ID__&c=__CLICK_ID__ becomes a=5&c=abc. An
     * entry with neither macro is set back unchanged, and an empty clickId simply erases that
     * macro.
     */
    private static void replaceMacros(List<String> urls, String actionId, String clickId) {
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            url = url.replace("__ACTION_ID__", actionId);
            url = url.replace("__CLICK_ID__", clickId);
            urls.set(i, url);
        }
    }
}
