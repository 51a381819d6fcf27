/*
 * Turns an ad's "action" JSON into public fields that the click handling reads.
 */
package com.ak.torch.base.data;

import org.json.JSONObject;

/**
 * What a click on an ad does: the landing or deep-link url, the action JSON (path, app_md5, ...),
 * and for app ads the package, minimum version, download url, app name and MD5.
 */
public class AdAction {
    public String url;
    public JSONObject extra;
    public String packageName;
    public int minVersion;
    public String downloadUrl;
    public String appName;
    public String md5;

    public AdAction() {
    }

    /** Reads the ad JSON's "action" object. */
    public static AdAction parse(JSONObject json) {
        AdAction action = new AdAction();
        // With null JSON every string field stays null and minVersion stays 0; with JSON that
        // lacks a key, strings become "" and minVersion 0.
        if (json != null) {
            action.url = json.optString("url", "");
            // extra keeps the JSON object passed in, not a copy, so later changes to it show
            // through here.
            action.extra = json;
            action.packageName = json.optString("pkg", "");
            action.minVersion = json.optInt("min_version", 0);
            action.downloadUrl = json.optString("download_url", "");
            action.appName = json.optString("app_name", "");
            action.md5 = json.optString("app_md5", "");
        }
        return action;
    }
}
