/*
 * Static facade over android.util.Log; both switches are volatile, so a change made on one thread
 * is seen at once by logging threads.
 */
package com.ak.base.log;

import android.util.Log;

/**
 * Logs under the tag of the TagProvider: log, debug and info only while debug is on, warn and
 * error always.
 */
public final class Logger {
    private static volatile boolean debug;
    private static volatile TagProvider tagProvider;

    private Logger() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setTagProvider(TagProvider provider) {
        tagProvider = provider;
    }

    private static String tag() {
        TagProvider provider = tagProvider;
        // "AK" is used until a TagProvider is set; the provider is read once into a local, so a
        // concurrent reset cannot null it mid-call.
        return provider == null ? "AK" : provider.getSdkTag();
    }

    public static void log(String message) {
        // String.valueOf prints a null message as "null" instead of failing.
        if (debug) Log.v(tag(), String.valueOf(message));
    }

    public static void debug(String message) {
        if (debug) Log.d(tag(), String.valueOf(message));
    }

    public static void info(String message) {
        if (debug) Log.i(tag(), String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(tag(), String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(tag(), String.valueOf(message));
    }

    public static void error(Throwable t) {
        Log.e(tag(), String.valueOf(t), t);
    }

    public static void error(String message, Throwable t) {
        Log.e(tag(), String.valueOf(message), t);
    }
}
