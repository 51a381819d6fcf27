/*
 * Wraps org.json calls so that callers need no try blocks for the checked exception and no null
 * checks.
 */
package com.ak.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** put without the checked exception; a bad value is left out. */
    public static void put(JSONObject json, String key, Object value) {
        try {
            // JSONObject.put throws for values such as NaN or infinite numbers; those entries are
            // dropped without notice.
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The object under key, or null. */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
