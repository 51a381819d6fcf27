/*
 * Reads per-version settings from the SDK's preferences file, keyed by version.
 */
package com.ak.torch.base.config;

/** Settings kept per SDK version. */
final class CoreSettings {
    private CoreSettings() {
    }

    /** The core-version setting of sdkVersion ("0" = the shared core folder), def when unset. */
    static String get(String def, String sdkVersion) {
        // For sdkVersion "1.2" the key read is "core_v_1.2".
        return PrefsProvider.getPrefs().getString("core_v_" + sdkVersion, def);
    }
}
