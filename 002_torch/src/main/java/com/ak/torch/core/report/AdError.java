/*
 * Builds an error report as a JSON body through chained setters. report() posts it to the "/error"
 * path through ReportQueue, which keeps it for resending if the server does not take it.
 */
package com.ak.torch.core.report;

import android.util.Log;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.core.report.queue.ReportQueue;

import org.json.JSONObject;

/**
 * An error report: 700000 crash, 700001 task exception, 10010000+n cloud failure, 10012000 cloud
 * parse, 12010005 GDT click, 13060008 empty apk url, 13060012 MD5 mismatch.
 */
public class AdError {
    /**
     * Every setter writes into this one object, so calling a setter twice overwrites that key's
     * earlier value.
     */
    private final JSONObject body = new JSONObject();

    public AdError(int code, String msg) {
        JsonUtils.put(body, "code", code);
        JsonUtils.put(body, "msg", msg);
    }

    public AdError setAdId(String adId) {
        JsonUtils.put(body, "adid", adId);
        return this;
    }

    public AdError setAdSpaceId(String adSpaceId) {
        JsonUtils.put(body, "adspaceid", adSpaceId);
        return this;
    }

    public AdError setLandingUrl(String url) {
        JsonUtils.put(body, "url", url);
        return this;
    }

    public AdError setThrowable(Throwable t) {
        // The whole stack trace is stored as one string under "stack".
        JsonUtils.put(body, "stack", Log.getStackTraceString(t));
        return this;
    }

    public void report() {
        ReportQueue.send("/error", body);
    }
}
