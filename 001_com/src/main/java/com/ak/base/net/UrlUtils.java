/*
 * Builds file names from urls through HashUtils.
 */
package com.ak.base.net;

import android.net.Uri;

import com.ak.base.codec.HashUtils;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** A stable file name for url: the hash of the url and the extension of its path. */
    public static String toFileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return HashUtils.hash(url) + (dot > 0 ? path.substring(dot) : "");
    }
}
