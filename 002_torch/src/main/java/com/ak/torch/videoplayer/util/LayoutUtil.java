/*
 * Static helpers for the player's widgets: RelativeLayout params, dp to pixel conversion, display
 * sizes, status bar height and a minutes-and-seconds clock string. Sizes given in dp go through
 * dpToPx before reaching the params, so callers pass dp, never pixels. The private constructor
 * keeps the class from being instantiated.
 */
package com.ak.torch.videoplayer.util;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ak.base.utils.DensityUtil;

import java.util.Locale;

/** Layout helpers of the player's widgets. */
public final class LayoutUtil {
    private LayoutUtil() {
    }

    public static RelativeLayout.LayoutParams wrapContentParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static RelativeLayout.LayoutParams matchParentParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static RelativeLayout.LayoutParams sizedParams(int widthDp, int heightDp) {
        // Both sizes are converted here, so sizedParams(40, 40) gives the pixel size of 40dp at
        // this screen's density.
        return new RelativeLayout.LayoutParams(dpToPx(widthDp), dpToPx(heightDp));
    }

    public static RelativeLayout.LayoutParams defaultParams() {
        return wrapContentParams();
    }

    /** Full width, own height. */
    public static RelativeLayout.LayoutParams barParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    /** {long side, short side} of the display: the landscape order full screen uses. */
    @SuppressWarnings("deprecation")
    public static int[] getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        // getRealSize counts the whole display including system bars, so the result can be larger
        // than the app's window.
        windowManager.getDefaultDisplay().getRealSize(size);
        // Max then min gives the same pair in either orientation: 1080x2340 portrait and 2340x1080
        // landscape both give {2340, 1080}.
        return new int[] {Math.max(size.x, size.y), Math.min(size.x, size.y)};
    }

    @SuppressWarnings("deprecation")
    public static int getRealScreenWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // widthPixels follows the current orientation, unlike getScreenSize's long-side-first
        // order.
        return metrics.widthPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource gives id 0, so that case returns 0 rather than throwing.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** "mm:ss". */
    public static String formatTime(int ms) {
        // Negatives clamp to 0 and the part of a second is dropped: 125999 ms is 125 s, shown as
        // 02:05. Minutes never roll into hours, so 3723000 ms shows as 62:03; Locale.US keeps the
        // digits ASCII.
        int seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
