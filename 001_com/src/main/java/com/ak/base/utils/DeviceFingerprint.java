/*
 * Computes the hash once, under the class lock, and caches it. getFingerprint returns null until
 * init has run; SystemInfo.collect calls init.
 */
package com.ak.base.utils;

import android.os.Build;

import com.ak.base.codec.HashUtils;

/** A stable fingerprint of this device: a hash of its build and id. */
public final class DeviceFingerprint {
    private static String fingerprint;

    private DeviceFingerprint() {
    }

    public static synchronized void init() {
        if (fingerprint == null) {
            // The build fingerprint, model and device id are joined with "|" so that neighbouring
            // values cannot run together.
            fingerprint = HashUtils.hash(Build.FINGERPRINT + "|" + Build.MODEL + "|" + DeviceUtils.getDeviceId());
        }
    }

    public static String getFingerprint() {
        return fingerprint;
    }
}
