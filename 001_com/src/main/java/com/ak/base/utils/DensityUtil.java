/*
 * Converts dp to pixels using the current display density. For example, 10 dp at density 1.5 gives
 * 15, and 3 dp gives 4.5, which rounds to 5.
 */
package com.ak.base.utils;

import com.ak.base.app.AppThreads;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /** dp times the display density, rounded. */
    public static int dpToPx(float dp) {
        return Math.round(dp * AppThreads.getContext().getResources().getDisplayMetrics().density);
    }
}
