/*
 * URL form-encodes text as UTF-8, so a space becomes '+'; if the charset were refused, the text is
 * returned unchanged.
 */
package com.ak.base.encode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringEncoder {
    private StringEncoder() {
    }

    /** URL-encodes text as UTF-8; null stays empty. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
