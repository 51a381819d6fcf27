/*
 * Keeps DownloadRecords in a private SharedPreferences file, with one string entry per record key
 * holding that record's JSON. put() writes through DownloadRecord.toJson, getAll() parses every
 * entry back into a JSON object, and remove() drops a batch of keys in one edit. Every edit is
 * applied asynchronously.
 */
package com.ak.torch.core.pending;

import android.content.Context;
import android.content.SharedPreferences;

import com.ak.base.app.AppThreads;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The DownloadRecords by key, kept across restarts. */
public final class DownloadRecordStore {
    private DownloadRecordStore() {
    }

    private static SharedPreferences prefs() {
        // The file is looked up on each call through the context from AppThreads, so that context
        // must be available before any method here runs.
        return AppThreads.getContext().getSharedPreferences("torch_download_records", Context.MODE_PRIVATE);
    }

    public static Map<String, JSONObject> getAll() {
        Map<String, JSONObject> all = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            try {
                // An entry that does not parse as JSON is skipped, and the rest of the read goes
                // on.
                all.put(e.getKey(), new JSONObject(String.valueOf(e.getValue())));
            } catch (Exception ignored) {
            }
        }
        return all;
    }

    public static void put(DownloadRecord record) {
        // A later record with the same key replaces the earlier one.
        prefs().edit().putString(record.key, record.toJson().toString()).apply();
    }

    public static void remove(Set<String> keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
