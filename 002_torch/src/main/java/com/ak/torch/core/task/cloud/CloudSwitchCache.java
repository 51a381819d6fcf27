/*
 * Keeps the cloud switch JSON both in the static field cache and in a file under the core
 * directory. save replaces the in-memory copy and rewrites the file. The getters load the file on
 * a read while cache is null and then serve from memory. Every public method catches its own
 * failures and falls back to a default, so callers never see an exception.
 */
package com.ak.torch.core.task.cloud;

import android.text.TextUtils;

import com.ak.base.io.FileUtils;
import com.ak.torch.base.config.StoragePaths;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控开关的本地缓存
 */
public final class CloudSwitchCache {
    /**
     * This path is computed when the class initializes, so the core directory must be resolvable
     * by then.
     */
    private static final String CLOUD_SWITCH_PATH = StoragePaths.getCoreDir() + "cloud_switch_cache";

    /**
     * Creates the parent directories and an empty file when they are missing; returns null only if
     * that throws, and it can return a file that still does not exist when mkdirs fails.
     */
    private static File getCacheFile() {
        try {
            File file = new File(CLOUD_SWITCH_PATH);
            if (!file.exists()) {
                if (FileUtils.mkdirs(file.getParentFile()) && !FileUtils.exists(file)) {
                    file.createNewFile();
                }
            }
            return file;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Shared by save and every getter; null means nothing has been loaded yet, or the file was
     * missing or empty.
     */
    private static JSONObject cache = null;

    public static void save(JSONObject json) {
        try {
            File file = getCacheFile();
            // A null json leaves memory and file unchanged, although getCacheFile above may
            // already have created the empty file.
            if (json != null) {
                cache = json;
                if (file != null) {
                    FileUtils.writeString(file, json.toString());
                }
            }
        } catch (Throwable e) {
        }
    }

    public static int getInt(String key, int def) {
        try {
            // Repeats inline the lazy file load that loadCache does for the other getters.
            if (cache == null) {
                File file = getCacheFile();
                if (file != null) {
                    String json = FileUtils.readText(file);
                    if (!TextUtils.isEmpty(json)) {
                        cache = new JSONObject(json);
                    }
                }
            }
            if (cache == null) {
                return def;
            }
            return cache.optInt(key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    public static boolean getBoolean(String key) {
        try {
            cache = loadCache();

            if (cache == null) {
                // Switches default to on: no cache, a missing key or any error all give true.
                return true;
            }
            return cache.optBoolean(key, true);
        } catch (Throwable e) {
            return true;
        }
    }

    public static String getString(String key, String def) {
        try {
            cache = loadCache();
            if (cache == null) {
                return def;
            }
            return cache.optString(key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    private static JSONObject loadCache() throws IOException, JSONException {
        // An empty file leaves cache null, so each later call rereads the file until save fills
        // it.
        if (cache == null) {
            File file = getCacheFile();
            if (file != null) {
                String json = FileUtils.readText(file);
                if (!TextUtils.isEmpty(json)) {
                    cache = new JSONObject(json);
                }
            }
        }
        return cache;
    }
}
