package com.ak.torch.core;

import android.content.ComponentName;
import android.content.Context;

import com.ak.base.app.AppThreads;

final class ManifestChecker {
    private ManifestChecker() {
    }

    /** Whether the app's manifest declares that Activity class. */
    static boolean isActivityRegistered(String className) {
        Context context = AppThreads.getContext();
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
