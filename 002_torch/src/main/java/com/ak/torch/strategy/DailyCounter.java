/*
 * Keeps per-key float counters in the queue_torch_platform preferences file and wipes the whole
 * file when the stored day stamp differs from today's. That check runs only when the singleton is
 * created, so counts reset at most once per process, on first use after a date change, not at
 * midnight while the process is running.
 */
package com.ak.torch.strategy;

import android.content.Context;
import android.content.SharedPreferences;

import com.ak.base.app.AppThreads;
import com.ak.base.utils.DateUtils;

/**
 * 描述：按照key统计每天的数据
 */
class DailyCounter {
    private static volatile DailyCounter instance;
    private SharedPreferences prefs;

    public static DailyCounter getInstance() {
        if (instance == null) {
            synchronized (DailyCounter.class) {
                if (instance == null) {
                    instance = new DailyCounter(AppThreads.getContext());
                }
            }
        }
        return instance;
    }

    private DailyCounter(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("queue_torch_platform", Context.MODE_PRIVATE);
        }
        // A missing stamp reads as an empty string and never matches, so the very first run also
        // clears the file and writes today's stamp.
        if (!prefs.getString("key_last_cleantime", "").equals(DateUtils.formatDate("yyyy-MM-dd", 0))) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear();
            edit.putString("key_last_cleantime", DateUtils.formatDate("yyyy-MM-dd", 0));
            edit.commit();
        }
    }

    public final synchronized float getCount(String key) {
        return prefs.getFloat(key, 0);
    }

    public final synchronized void increment(String key) {
        // The read and the write both happen under this instance's lock, so concurrent increments
        // are not lost; commit writes synchronously.
        float count = getCount(key) + 1;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(key, count);
        edit.commit();
    }
}
