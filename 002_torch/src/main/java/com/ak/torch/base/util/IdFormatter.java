/*
 * Reduces ids to the form the server expects.
 */
package com.ak.torch.base.util;

/** Ids as the server knows them. */
public final class IdFormatter {
    private IdFormatter() {
    }

    /** The id without the part that prefixRegex matches at its start; "" for null. */
    public static String normalize(String id, String prefixRegex) {
        // replaceFirst removes the first match wherever it lies; only a regex such as "^ad_" ties
        // it to the start, turning "ad_123" into "123".
        return id == null ? "" : id.replaceFirst(prefixRegex, "");
    }
}
