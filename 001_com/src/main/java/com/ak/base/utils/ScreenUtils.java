/*
 * Reads the display metrics and configuration of the application context again on every call.
 * Values follow the current orientation, so width and height swap when the device rotates.
 */
package com.ak.base.utils;

import android.util.DisplayMetrics;

import com.ak.base.app.AppThreads;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return AppThreads.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation() {
        return AppThreads.getContext().getResources().getConfiguration().orientation;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics dm = metrics();
        return new int[] {dm.widthPixels, dm.heightPixels};
    }
}
