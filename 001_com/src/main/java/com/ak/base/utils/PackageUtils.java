/*
 * Queries the PackageManager of the application context by package name. All lookups go through
 * info, so any failure, not only a missing package, becomes null and then false, -1 or "".
 * launchApp starts a package's launch intent from that application context, which is not an
 * Activity.
 */
package com.ak.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.ak.base.app.AppThreads;

/** Facts about installed apps; a missing package gives false, -1 or "". */
public final class PackageUtils {
    private PackageUtils() {
    }

    private static PackageManager pm() {
        return AppThreads.getContext().getPackageManager();
    }

    private static PackageInfo info(String pkg) {
        try {
            // Flags 0 requests only the basic PackageInfo. The catch is broad, so a null name or a
            // service error also reads as not installed.
            return pm().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The authority the manifest gives that provider class, else the package name plus suffix. */
    public static String getProviderAuthority(String providerClass, String suffix) {
        Context context = AppThreads.getContext();
        try {
            // The component is built from this app's own context, so the lookup searches this
            // app's manifest. A class not declared there throws NameNotFoundException and falls
            // through to the fallback below.
            ProviderInfo provider = pm().getProviderInfo(new ComponentName(context, providerClass), 0);
            if (provider.authority != null) {
                return provider.authority;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // For example, package p.q with suffix .files gives p.q.files.
        return context.getPackageName() + suffix;
    }

    public static boolean isInstalled(String pkg) {
        return pkg != null && info(pkg) != null;
    }

    /** Installed but switched off. */
    public static boolean isDisabled(String pkg) {
        PackageInfo info = pkg == null ? null : info(pkg);
        // The null checks cover an unknown package and a PackageInfo without applicationInfo. Only
        // an installed app that is switched off returns true.
        return info != null && info.applicationInfo != null && !info.applicationInfo.enabled;
    }

    /** Starts the app's launcher Activity; false when it has none. */
    public static boolean launchApp(String pkg) {
        Intent intent = pkg == null ? null : pm().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        // NEW_TASK is required because the application context is not an Activity; startActivity
        // from such a context throws without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppThreads.getContext().startActivity(intent);
        return true;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(String pkg) {
        PackageInfo info = info(pkg);
        // Uses the int versionCode field. -1 marks a package that cannot be found.
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(String pkg) {
        PackageInfo info = info(pkg);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(String pkg) {
        PackageInfo info = info(pkg);
        ApplicationInfo app = info == null ? null : info.applicationInfo;
        // The label comes from the app's manifest through the PackageManager. String.valueOf turns
        // the CharSequence it returns into a String.
        return app == null ? "" : String.valueOf(pm().getApplicationLabel(app));
    }
}
