/*
 * Declares only the hooks a subclass must supply: the entry limit, the location, and conversion of
 * an entry to and from JSON and to a String.
 */
package com.ak.base.storage;

import org.json.JSONObject;

/**
 * A bounded list of entries kept as one file: at most getMaxCount() entries, in the file
 * getCacheName() under getCacheDir(); subclasses convert entries to and from JSON.
 */
public abstract class FileCache {
    protected abstract int getMaxCount();

    protected abstract String getCacheDir();

    protected abstract String getCacheName();

    protected abstract Object parseJson(JSONObject json);

    protected abstract JSONObject toJson(Object obj);

    protected abstract String castString(Object obj);
}
