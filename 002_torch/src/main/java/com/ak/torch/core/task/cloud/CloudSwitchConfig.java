/*
 * Copies every key of a switch section into its own JSON and keeps a separate default-core flag.
 * toJson() writes that flag into the same object under "DEFAULTCORE".
 */
package com.ak.torch.core.task.cloud;

import com.ak.base.utils.JsonUtils;

import org.json.JSONObject;

import java.util.Iterator;

/** The cloud switches: every key of the "switch" section, with the default-core flag. */
final class CloudSwitchConfig {
    private final JSONObject json = new JSONObject();
    private boolean defaultCore;

    void parse(JSONObject switches) {
        // A null section leaves earlier switches untouched. Repeated parse calls merge, and later
        // values win.
        if (switches == null) {
            return;
        }
        for (Iterator<String> keys = switches.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JsonUtils.put(json, key, switches.opt(key));
        }
    }

    void setDefaultCore(boolean on) {
        defaultCore = on;
    }

    boolean isDefaultCore() {
        return defaultCore;
    }

    JSONObject toJson() {
        // Written on every call, so the latest flag always appears and overrides any "DEFAULTCORE"
        // key copied from the section.
        JsonUtils.put(json, "DEFAULTCORE", defaultCore);
        return json;
    }
}
