/*
 * Wraps a JSONObject that callers fill key by key. toString() yields the request body, and a
 * repeated key overwrites the earlier value.
 */
package com.ak.torch.core.task.cloud;

import com.ak.base.utils.JsonUtils;

import org.json.JSONObject;

/** The body of the cloud-config request; toString() is its JSON. */
final class CloudRequest {
    private final JSONObject json = new JSONObject();

    void put(String key, Object value) {
        JsonUtils.put(json, key, value);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
