/*
 * Tracks the ad ids that await activation as a string set in the shared SDK preferences. Each call
 * reads a fresh copy of the set, changes the copy, and writes it back with a synchronous commit.
 */
package com.ak.torch.core.report;

import android.content.SharedPreferences;

import com.ak.torch.base.config.PrefsProvider;

import java.util.HashSet;
import java.util.Set;

/** Ads whose app the SDK installed and which were not opened since (the first open reports 61). */
public final class AppLauncher {
    private static final String KEY = "pending_activation";

    private AppLauncher() {
    }

    private static Set<String> pending() {
        // The stored set is copied into a new HashSet, because a set returned by SharedPreferences
        // must not be changed in place.
        return new HashSet<>(PrefsProvider.getPrefs().getStringSet(KEY, new HashSet<String>()));
    }

    public static boolean hasPendingActivation(String adId) {
        return pending().contains(adId);
    }

    public static void addPendingActivation(String adId) {
        Set<String> set = pending();
        set.add(adId);
        PrefsProvider.getPrefs().edit().putStringSet(KEY, set).commit();
    }

    public static void removePendingActivation(String adId) {
        Set<String> set = pending();
        set.remove(adId);
        SharedPreferences.Editor editor = PrefsProvider.getPrefs().edit();
        // Removing an id that is not in the set still rewrites the unchanged set.
        editor.putStringSet(KEY, set).commit();
    }
}
