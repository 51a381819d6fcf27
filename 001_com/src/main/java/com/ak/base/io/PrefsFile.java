/*
 * Holds a JSONObject in memory, read from the file on first access. Puts change only memory until
 * save writes the whole object back, creating folders; all access synchronizes on the instance.
 */
package com.ak.base.io;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/** A small key/value file (JSON) at dir + name, loaded on first use and written by save(). */
public class PrefsFile {
    private final File file;
    private JSONObject values;

    public PrefsFile(String dir, String name) {
        file = new File(dir, name);
    }

    private synchronized JSONObject values() {
        if (values == null) {
            try {
                // A missing file, unreadable content or invalid JSON all start an empty object,
                // and the next save overwrites the file with it.
                values = file.exists() ? new JSONObject(FileUtils.readText(file)) : new JSONObject();
            } catch (Exception e) {
                values = new JSONObject();
            }
        }
        return values;
    }

    public synchronized void putInt(String key, int value) {
        try {
            // A JSONException from put is swallowed, so a failed put leaves the old value in
            // place.
            values().put(key, value);
        } catch (Exception ignored) {
        }
    }

    public synchronized int getInt(String key, int defaultValue) {
        return values().optInt(key, defaultValue);
    }

    public synchronized void putLong(String key, long value) {
        try {
            values().put(key, value);
        } catch (Exception ignored) {
        }
    }

    public synchronized long getLong(String key) {
        return values().optLong(key, 0);
    }

    public synchronized void save() {
        try {
            FileUtils.writeString(file, values().toString());
        } catch (IOException ignored) {
        }
    }
}
