/*
 * Keeps a running count of app opens in the SDK preferences. The method is synchronized so
 * concurrent calls in this process lose no increments, and commit writes synchronously.
 */
package com.ak.torch.core.stats;

import android.content.SharedPreferences;

import com.ak.torch.base.config.PrefsProvider;

/** Counts the apps opened from ads. */
public final class AdStatsRecorder {
    private AdStatsRecorder() {
    }

    public static synchronized void record() {
        SharedPreferences prefs = PrefsProvider.getPrefs();
        prefs.edit().putInt("app_opens", prefs.getInt("app_opens", 0) + 1).commit();
    }
}
