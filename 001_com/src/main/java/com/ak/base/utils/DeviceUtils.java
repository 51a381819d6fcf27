/*
 * Supplies device identifiers and build facts. The Android ID is read once and cached. getDeviceId
 * calls init itself, so callers need not call init in any particular order.
 */
package com.ak.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ak.base.app.AppThreads;
import com.ak.base.codec.HashUtils;

/** The device's identity as ad requests send it. */
public final class DeviceUtils {
    private static String deviceId;

    private DeviceUtils() {
    }

    /** Reads the device id once. */
    public static synchronized void init() {
        if (deviceId == null) {
            String id = Settings.Secure.getString(AppThreads.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing id is stored as "". The cached value is then non-null, so the lookup runs
            // only once either way.
            deviceId = id == null ? "" : id;
        }
    }

    public static String getDeviceId() {
        init();
        return deviceId;
    }

    /** A hash of the device id. */
    public static String getM2id() {
        // Hashes the device id joined directly to Build.SERIAL, with no separator. The result
        // changes if either value changes.
        return HashUtils.hash(getDeviceId() + Build.SERIAL);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The network operator's name, "" when unknown. */
    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) AppThreads.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Both a missing telephony service and a null operator name end up as "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
