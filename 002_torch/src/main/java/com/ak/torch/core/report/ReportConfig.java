/*
 * Sets up a FileCache for report data that holds at most three entries, stored under
 * StoragePaths.getUnactiveTokenDir() with the cache name "reportconfig", which is the lower-cased
 * simple class name.
 */
package com.ak.torch.core.report;

import com.ak.base.storage.FileCache;
import com.ak.torch.base.config.StoragePaths;

import org.json.JSONObject;

public class ReportConfig extends FileCache {
    @Override
    protected final int getMaxCount() {
        return 3;
    }

    @Override
    protected final String getCacheDir() {
        return StoragePaths.getUnactiveTokenDir();
    }

    @Override
    protected final String getCacheName() {
        return ReportConfig.class.getSimpleName().toLowerCase();
    }

    @Override
    protected final Object parseJson(JSONObject json) {
        return null;
    }

    @Override
    protected final JSONObject toJson(Object obj) {
        return null;
    }

    @Override
    protected final String castString(Object obj) {
        // Entries must already be Strings; any other object fails here with a ClassCastException.
        return (String) obj;
    }
}
