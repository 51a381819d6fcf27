/*
 * Holds process-wide SDK settings as mutable static fields, plus three values that are filled
 * lazily: the SDK version and device fingerprint come from PrefsProvider's preferences, and the
 * provider authority comes from PackageUtils. Each getter fills its cache on first use and returns
 * the cached value afterwards.
 */
package com.ak.torch.base.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ak.base.utils.DeviceFingerprint;
import com.ak.base.utils.PackageUtils;

public final class SdkConfig {

    private static String cachedSdkVersion = "";
    /**
     * null, not empty, marks "not computed yet", so once getFingerPrint has run, even an empty
     * result is kept and never recomputed in this process.
     */
    private static String cachedFingerPrint = null;
    /**
     * An empty string means "not resolved"; getProviderAuthority refills it while it stays empty,
     * and callers may also assign it directly.
     */
    public static String cachedProviderAuthority = "";
    public static String cachedChannelId = "";
    public static String cachedAppKey = "";
    /**
     * Where the ad, report and cloud-config server answers: the system property "torch.server",
     * else the SDK's own address. A host or test may point it elsewhere.
     */
    public static String serverUrl = System.getProperty("torch.server", "https://sdkcloud.example");

    public static boolean debugMode = false;
    public static boolean logEnabled = false;

    public static int maxRetryCount = 3;

    public static int connectTimeoutMs = 1500;
    public static int readTimeoutMs = 1500;
    public static int writeTimeoutMs = 5000;
    public static int pingTimeoutMs = 5000;
    public static int splashTimeoutMs = 2000;

    public static String getSdkVersion() {
        if (TextUtils.isEmpty(cachedSdkVersion)) {
            // Preference key "sdkv", falling back to "1.4". Because the test is isEmpty, a stored
            // empty string is read again on every call.
            cachedSdkVersion = PrefsProvider.getPrefs().getString("sdkv", "1.4");
        }
        return cachedSdkVersion;
    }

    public static String getFingerPrint() {
        if (cachedFingerPrint == null) {
            SharedPreferences sp = PrefsProvider.getPrefs();
            String fp = sp.getString("finger_print", "");
            // DeviceFingerprint is asked only when nothing is stored. A non-empty result is
            // written back with commit, which writes synchronously, so later runs read it from
            // preferences instead.
            if (TextUtils.isEmpty(fp)) {
                DeviceFingerprint.init();
                fp = DeviceFingerprint.getFingerprint();
                if (!TextUtils.isEmpty(fp)) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("finger_print", fp);
                    editor.commit();
                } else {
                    // Turns a null or empty result into "", so the cache becomes non-null and this
                    // branch does not run again.
                    fp = "";
                }
            }
            cachedFingerPrint = fp;
        }
        return cachedFingerPrint;
    }

    public static String getProviderAuthority() {
        if (TextUtils.isEmpty(cachedProviderAuthority)) {
            cachedProviderAuthority = PackageUtils.getProviderAuthority("com.ak.torch.shell.provider.TorchProvider", ".torchadsdkprovider");
        }
        return cachedProviderAuthority;
    }
}
