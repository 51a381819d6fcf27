/*
 * Reads the active network from the ConnectivityManager that AppThreads provides. A missing
 * manager or no active network counts as no connection.
 */
package com.ak.base.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ak.base.app.AppThreads;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo active() {
        ConnectivityManager cm = AppThreads.getConnectivityManager();
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    /** ConnectivityManager's type of the active network: 1 Wi-Fi, 0 mobile, -1 none. */
    public static int getNetworkType() {
        NetworkInfo info = active();
        // Only a connected network reports its type, so a network that is still connecting also
        // gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
