package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for UMeng's SDK (not served): records the events it is given, the time spent on each
 * page and in each duration event, as lines such as "event NAME" or "page NAME 120ms".
 */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final String TAG = "StandIn";
    private static final List<String> records = new ArrayList<>();
    private static final Map<String, Long> started = new HashMap<>();
    private static PageMode pageMode = PageMode.AUTO;
    private static boolean catchUncaughtExceptions;

    /**
     * Only stores and records the mode; unlike UMeng's AUTO mode, nothing here tracks pages by
     * itself, only onPageStart and onPageEnd do.
     */
    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        record("pageMode " + mode);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
        record("catchUncaughtExceptions " + enabled);
    }

    /**
     * Kept in memory and logged only, never uploaded as UMeng does.
     */
    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onPageStart(String page) {
        started.put("page:" + page, SystemClock.elapsedRealtime());
    }

    public static void onPageEnd(String page) {
        end("page", page, page);
    }

    /** Starts a duration event; label may be null. */
    public static void onEventBegin(Context context, String eventId, String label) {
        started.put("event:" + eventId + "/" + label, SystemClock.elapsedRealtime());
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        end("event", eventId + "/" + label, label == null ? eventId : eventId + " " + label);
    }

    /** What was recorded, oldest first. */
    public static List<String> getRecords() {
        return new ArrayList<>(records);
    }

    private static void end(String kind, String key, String name) {
        Long start = started.remove(kind + ":" + key);
        record(kind + " " + name + (start == null ? " not started" : " " + (SystemClock.elapsedRealtime() - start) + "ms"));
    }

    private static void record(String line) {
        records.add(line);
        Log.i(TAG, "umeng " + line);
    }
}
