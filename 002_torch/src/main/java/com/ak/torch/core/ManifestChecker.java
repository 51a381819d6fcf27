/*
 * Reads the app's own manifest through the PackageManager, returning a default instead of
 * throwing.
 */
package com.ak.torch.core;

import android.content.ComponentName;
import android.content.Context;

import com.ak.base.app.AppThreads;

final class ManifestChecker {
    private ManifestChecker() {
    }

    /** The app's manifest meta-data string of that name, "" when absent. */
    static String getMetaData(String name) {
        Context context = AppThreads.getContext();
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            // Bundle.getString returns the default when the value is not a string, so numeric
            // meta-data also yields "".
            return meta == null ? "" : meta.getString(name, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the app's manifest declares that Activity class. */
    static boolean isActivityRegistered(String className) {
        Context context = AppThreads.getContext();
        try {
            // getActivityInfo throws NameNotFoundException for an undeclared class, which the
            // catch turns into false.
            context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
