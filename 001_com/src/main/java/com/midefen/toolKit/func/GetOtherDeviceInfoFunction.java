/*
 * A native function that collects build, screen, locale and connectivity facts into one JSONObject
 * and returns it as a string. The context's Activity supplies the display metrics and the
 * connectivity service. Any exception is passed to Utils.PrintToAsAndJava, and the function then
 * returns null instead of a string.
 */
package com.midefen.toolKit.func;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.toolKit.utils.Utils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Device properties other than the persistent id, as a JSON string.
 */
public class GetOtherDeviceInfoFunction implements FREFunction {

    public static final String KEY = "getOtherDeviceInfoFunction";
    public static final String TAG = "Log.d-" + KEY;

    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            Context activity = context.getActivity();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            JSONObject obj = new JSONObject();
            obj.put("model", Build.MODEL);
            obj.put("brand", Build.BRAND);
            obj.put("manufacturer", Build.MANUFACTURER);
            obj.put("osVersion", Build.VERSION.RELEASE);
            obj.put("sdkInt", Build.VERSION.SDK_INT);
            // Values are in pixels as Resources report them, not density-independent units.
            obj.put("screenWidth", dm.widthPixels);
            obj.put("screenHeight", dm.heightPixels);
            // Only the language code of the default locale, such as "en", without the country.
            obj.put("language", Locale.getDefault().getLanguage());
            obj.put("network", getNetworkType(activity));
            result = FREObject.newObject(obj.toString());
        }
        catch (Exception e) {
            Utils.PrintToAsAndJava(context, TAG, Utils.getErrorInfoFromException(e));
        }
        return result;
    }

    /** "wifi", "mobile", "other", or "none" when not connected. */
    private static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both lead to "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Types other than wifi and mobile, such as ethernet, report "other"; mobile subtypes are
        // not told apart.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI: return "wifi";
            case ConnectivityManager.TYPE_MOBILE: return "mobile";
            default: return "other";
        }
    }
}
