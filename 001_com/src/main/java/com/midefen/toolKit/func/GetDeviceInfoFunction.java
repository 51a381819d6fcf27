/*
 * Returns a device identifier to ActionScript as a JSON string with identify and identifyType
 * fields. The first call derives it with getDeviceInfo, which tries IMEI, then the hardware
 * serial, then ANDROID_ID, and falls back to a random UUID, screening each candidate with
 * checkIdentifyOrThrow. The pair is saved in the private SharedPreferences file deviceInfo, and
 * later calls reuse it, so even a random UUID stays the same until app data is cleared.
 */
package com.midefen.toolKit.func;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.toolKit.utils.Utils;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Buildserial
 *
 */
public class GetDeviceInfoFunction implements FREFunction {

    /**
     * Log tag and status-event code for progress and error messages; KEY is the code of the event
     * that carries the identifier itself.
     */
    public static final String TAG = "Log.d-getBuildSerialFunction";
    public static final String KEY = "getBuildSerialFunction";
    public static final String DEVICE_INFO_KEY = "deviceInfo";
    public static final String IDENTIFY = "identify";
    public static final String IDENTIFY_TYPE = "identifyType";

    public FREObject call(FREContext context, FREObject[] args) {
        /* 保存AS的运行环境 */
        _context = context;
        FREObject result = null;
        try {
            /* 取出当前的Activity */
            Context activity = _context.getActivity();
            Utils.PrintToAsAndJava(_context, TAG, "GetBuildSerialFunction");
            /* 取出设备唯一标识 */
            SharedPreferences sp = activity.getSharedPreferences(DEVICE_INFO_KEY, Context.MODE_PRIVATE);
            // An empty string means nothing has been stored yet, which selects the derive-and-save
            // branch below.
            String identify = sp.getString(IDENTIFY, "");
            String identifyType = sp.getString(IDENTIFY_TYPE, "");

            DeviceInfo deviceInfo;
            if (TextUtils.isEmpty(identify)) {
                deviceInfo = getDeviceInfo(activity);
                // commit writes synchronously, so both keys are stored before the result is
                // returned, one edit after the other.
                sp.edit().putString(IDENTIFY, deviceInfo.identify).commit();
                sp.edit().putString(IDENTIFY_TYPE, deviceInfo.identifyType).commit();
            } else {
                deviceInfo = new DeviceInfo(identifyType, identify);
                deviceInfo.identify = identify;
                deviceInfo.identifyType = identifyType;
            }

            JSONObject obj = new JSONObject();
            obj.put(IDENTIFY, deviceInfo.identify);
            obj.put(IDENTIFY_TYPE, deviceInfo.identifyType);

            result = FREObject.newObject(obj.toString());

            Utils.PrintToAsAndJava(_context, KEY, deviceInfo.identify);
            Utils.PrintToAsAndJava(_context, TAG, "GetBuildSerialFunction-end");
        }
        catch (Exception e) {
            // Any failure, such as a null activity or a JSON error, is logged with its full stack
            // trace and the method returns null.
            Utils.PrintToAsAndJava(_context, TAG, Utils.getErrorInfoFromException(e));
        }
        return result;
    }

    /**
     * Moves to the next source whenever one throws or fails the validity check, labelling the
     * result imei, sn, AndroidId or uuid; the UUID branch cannot fail, so a DeviceInfo is always
     * returned.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo deviceInfo;
        String strIdentify;
        StringBuilder deviceId = new StringBuilder();
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws a SecurityException without phone-state permission, which drops
            // into the serial attempt.
            strIdentify = TelephonyMgr.getDeviceId();
            strIdentify = checkIdentifyOrThrow(strIdentify);
            deviceInfo = new DeviceInfo("imei", strIdentify);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                //android.os.Build.VERSION.SDK_INT:级别;
                //android.os.Build.VERSION_CODES.FROYO:2.2（目前发现 >=API 28 无法直接获取获取设备序列号，除非是系统应用）；
                //android.os.Build.VERSION.RELEASE:2.2
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    //serial需要一个初始化
                    strIdentify = Build.UNKNOWN;        // 兼容Android 9 以上获取不到 Build.SERIAL 的问题, Android 8 需要全新权限READ_PHONE_STATE
                } else {
                    strIdentify = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O? Build.getSerial() : Build.SERIAL;
                }
                // On API 28 and up the serial is preset to Build.UNKNOWN, which this check
                // rejects, so those devices always go on to ANDROID_ID.
                strIdentify = checkIdentifyOrThrow(strIdentify);
                deviceInfo = new DeviceInfo("sn", strIdentify);
            } catch (Exception e2) {
                e2.printStackTrace();
                //兼容不能获得imei的情况
                try {
                    strIdentify = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    strIdentify = checkIdentifyOrThrow(strIdentify);
                    deviceInfo = new DeviceInfo("AndroidId", strIdentify);
                } catch (Exception e3) {
                    //实在不能获得任何设备标识,只能用uuid了
                    e3.printStackTrace();

                    deviceInfo = new DeviceInfo("uuid", UUID.randomUUID().toString());
                }
            }
        }

        return deviceInfo;
    }

    /**
     * Throws on null, empty, any case of "unknown" and the two listed fixed strings, so the
     * caller's catch moves to the next source; otherwise returns the input unchanged.
     */
    private static String checkIdentifyOrThrow(String strIdentify) throws Exception {
        if (TextUtils.isEmpty(strIdentify) || strIdentify.equalsIgnoreCase("unknown")) {
            throw new Exception("identify invalid:" + strIdentify);
        }

        if (strIdentify.equalsIgnoreCase("02:00:00:00:00:02")
                || strIdentify.equalsIgnoreCase("020000000002")) {
            throw new Exception("identify invalid:" + strIdentify);
        }

        return strIdentify;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string if hashing fails.
     */
    public static String digest(String string) {

        String MD5 = "MD5";

        String hash = "";

        try {

            MessageDigest digest = MessageDigest.getInstance(MD5);

            byte[] bytes = digest.digest(string.getBytes());

            StringBuilder hex = new StringBuilder(bytes.length * 2);

            for (byte b : bytes) {

                // The & 0xFF turns a negative byte such as -1 into 255 ("ff"); values below 0x10
                // get a leading zero, so 0x0a gives "0a" and the hash stays 32 characters.
                if ((b & 0xFF) < 0x10)

                    hex.append("0");

                hex.append(Integer.toHexString(b & 0xFF));

            }

            hash = hex.toString();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return hash;

    }

    /**
     * Pairs a source label with its identifier; the constructor takes the type first, then the
     * value.
     */
    static class DeviceInfo {
        String identifyType;
        String identify;

        public DeviceInfo(String identifyType, String identify){
            this.identifyType = identifyType;
            String model = "";
            this.identify = model + identify;
        }
    }

    private FREContext _context;
}
