/*
 * Builds one report as a JSON body in one of two shapes. An "event" report is seeded from an ad's
 * AdData with event, flag and param, and a "load" report describes a request. Optional setters add
 * keys and return this for chaining, and send() or report() posts the body to "/report" through
 * ReportQueue.
 */
package com.ak.torch.core.report;

import android.graphics.Point;
import android.view.View;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.data.AdData;
import com.ak.torch.core.report.queue.ReportQueue;

import org.json.JSONObject;

/**
 * One report to the report server: an ad event (exposure 10/11, click 21/22, close 31, download
 * 41-45, activation 61/65, video 80-85, landing page 91-94) with the ad's ids, or the result of a
 * load request.
 */
public class EventReporter {
    /**
     * Every setter writes here, and a key set twice keeps its last value. For example, setCode
     * after setResult replaces the code that setResult wrote.
     */
    private final JSONObject body = new JSONObject();

    /**
     * data must not be null, since every id is read from it; the request id goes out under
     * "target".
     */
    public EventReporter(AdData data, int event, int flag, int param) {
        put("type", "event");
        put("event", event);
        put("flag", flag);
        put("param", param);
        put("appkey", data.getAppKey());
        put("torchspaceid", data.getTorchSpaceId());
        put("adspaceid", data.getAdSpaceId());
        put("adid", data.getAdId());
        put("index", data.getIndex());
        put("target", data.getReqId());
    }

    /**
     * The load shape sets no event keys, and setResult adds the counts, error code and timing.
     */
    public EventReporter(String requestId, String pkg, String appVersion, String sessionId, String channel, int kind) {
        put("type", "load");
        put("reqid", requestId);
        put("pkg", pkg);
        put("appv", appVersion);
        put("session", sessionId);
        put("channel", channel);
        put("kind", kind);
    }

    /**
     * All public setters go through this one helper and return the same instance.
     */
    private EventReporter put(String key, Object value) {
        JsonUtils.put(body, key, value);
        return this;
    }

    /** The video position. */
    public EventReporter setPosition(int position) {
        return put("position", position);
    }

    /** The cache mode of the ad. */
    public EventReporter setMode(int mode) {
        return put("mode", mode);
    }

    public EventReporter setAdType(int adType) {
        return put("adtype", adType);
    }

    public EventReporter setVisible(boolean visible) {
        return put("visible", visible);
    }

    /**
     * Each part is optional, and a null view, down or up leaves its keys out. Points go out as
     * "x,y", so a down at (120, 45) becomes "120,45".
     */
    public EventReporter setClickInfo(View view, Point down, Point up) {
        if (view != null) {
            put("w", view.getWidth());
            put("h", view.getHeight());
        }
        if (down != null) {
            put("down", down.x + "," + down.y);
        }
        if (up != null) {
            put("up", up.x + "," + up.y);
        }
        return this;
    }

    public EventReporter setCode(int code) {
        return put("code", code);
    }

    public EventReporter setValue(int value) {
        return put("value", value);
    }

    public EventReporter setStage(int stage) {
        return put("stage", stage);
    }

    /** kind: 0 an apk, 1 a deep link. */
    public EventReporter withUrl(String url, int kind) {
        put("url", url);
        return put("urlkind", kind);
    }

    /** A phone-call click. */
    public EventReporter markAction() {
        return put("call", 1);
    }

    /**
     * Writes eight keys at once. errorCode shares the "code" key with setCode, so whichever call
     * comes last wins.
     */
    public EventReporter setResult(int spaceType, String slotKey, int okCount, int failCount, int errorCode, String msg,
                                   long requestTime, int style) {
        put("spacetype", spaceType);
        put("slot", slotKey);
        put("ok", okCount);
        put("fail", failCount);
        put("code", errorCode);
        put("msg", msg);
        put("reqtime", requestTime);
        return put("style", style);
    }

    public EventReporter setStatus(int status) {
        return put("status", status);
    }

    public void send() {
        ReportQueue.send("/report", body);
    }

    /**
     * Does the same as send(). Each call posts the body once, so calling both sends two reports.
     */
    public void report() {
        send();
    }
}
