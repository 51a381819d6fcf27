/*
 * Builds root folder paths that end in a separator, so callers can append file names directly.
 * getPrimaryRoot prefers the app's folder on external storage. getFallbackRoot and getAppRoot both
 * return the app's internal files folder.
 */
package com.ak.base.utils;

import android.os.Environment;

import com.ak.base.app.AppThreads;

import java.io.File;

/** Storage roots; each ends with a separator. */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** The external storage root when it is writable, else null. */
    public static String getPrimaryRoot() {
        // Only the mounted, writable state counts; read-only or removed storage gives null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = AppThreads.getContext().getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath() + File.separator;
    }

    public static String getFallbackRoot() {
        return getAppRoot();
    }

    /** The app's own files folder. */
    public static String getAppRoot() {
        return AppThreads.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getRootPath() {
        // Unlike the other methods, this returns the shared external storage root, not a folder
        // that belongs to the app.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
