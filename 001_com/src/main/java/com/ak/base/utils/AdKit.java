/*
 * Reads the display density, in pixels per dp, from the application context's resources.
 */
package com.ak.base.utils;

import com.ak.base.app.AppThreads;

public final class AdKit {
    private AdKit() {
    }

    public static float getDensity() {
        return AppThreads.getContext().getResources().getDisplayMetrics().density;
    }
}
