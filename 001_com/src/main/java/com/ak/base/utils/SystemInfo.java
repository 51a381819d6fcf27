/*
 * Calls each init once. Both are guarded against repeats, so calling collect again does no new
 * work.
 */
package com.ak.base.utils;

/** Gathers the device facts once at start-up, so later requests read them at once. */
public final class SystemInfo {
    private SystemInfo() {
    }

    public static void collect() {
        DeviceUtils.init();
        DeviceFingerprint.init();
    }
}
