package com.umeng.commonsdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for UMeng's SDK (not served): records the configuration it is given and derives an
 * OAID from this device's ANDROID_ID, model and package.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static final String TAG = "StandIn";

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static boolean initialized;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        Log.i(TAG, "umeng preInit appKey=" + key + " channel=" + channelName);
    }

    /**
     * Unlike UMeng, nothing is sent or started; key and channel are stored and logged.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = true;
        Log.i(TAG, "umeng init appKey=" + key + " channel=" + channelName + " deviceType=" + deviceType
                + " pushSecret=" + pushSecret + " log=" + logEnabled);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Answers on the main thread, as the SDK's callback does. */
    public static void getOaid(Context context, final OnGetOaidListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "|" + Build.MODEL + "|" + context.getPackageName();
        // UMeng reads the OAID from a system service; here it is a name-based UUID of the seed,
        // fixed per device and package.
        final String oaid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        Log.i(TAG, "umeng getOaid " + oaid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOaid(oaid);
            }
        });
    }
}
