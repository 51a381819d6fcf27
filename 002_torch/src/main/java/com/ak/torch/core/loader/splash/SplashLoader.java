/*
 * Reads the comma-separated offline_spaces cloud value and starts offline splash polling for each
 * space it lists.
 */
package com.ak.torch.core.loader.splash;

import android.text.TextUtils;

import com.ak.torch.core.task.cloud.CloudSwitchCache;
import com.ak.torch.plak.offline.OfflineSplashManager;

/**
 * Prepares splash ads at start-up: offline splash polling starts for each space the cloud switches
 * list under "offline_spaces" (comma separated).
 */
public final class SplashLoader {
    private SplashLoader() {
    }

    public static void prepare() {
        // Entries are trimmed and blank ones skipped, so "a, ,b" starts "a" and "b", and a missing
        // value starts none.
        for (String space : CloudSwitchCache.getString("offline_spaces", "").split(",")) {
            if (!TextUtils.isEmpty(space.trim())) {
                OfflineSplashManager.getInstance().start(space.trim());
            }
        }
    }
}
