/*
 * Converts one finished-download record to and from a flat JSON object whose keys are short forms
 * of the field names ("adid", "nid"). DownloadRecordStore saves that JSON as a string under the
 * record's key.
 */
package com.ak.torch.core.pending;

import org.json.JSONObject;

/** A finished download not yet installed: when it finished, its target, ad, key and notification. */
public final class DownloadRecord {
    public long time;
    public String target;
    public String adId;
    public String key;
    public int notificationId;

    /**
     * A missing key falls back to the opt* default instead of throwing, so a partial JSON still
     * yields a record.
     */
    public static DownloadRecord fromJson(JSONObject json) {
        DownloadRecord r = new DownloadRecord();
        r.time = json.optLong("time");
        r.target = json.optString("target");
        r.adId = json.optString("adid");
        r.key = json.optString("key");
        r.notificationId = json.optInt("nid");
        return r;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // If a put fails, the exception is swallowed, so the returned object holds only the
            // keys put before the failure.
            json.put("time", time).put("target", target).put("adid", adId).put("key", key).put("nid", notificationId);
        } catch (Exception ignored) {
        }
        return json;
    }
}
