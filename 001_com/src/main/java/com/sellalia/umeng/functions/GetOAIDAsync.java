/*
 * Delivers the device OAID to ActionScript as an "oaid" status event and always returns null. The
 * value comes from the "deviceInfo" preferences if cached; otherwise it is fetched from the Umeng
 * SDK. A non-empty fetched value is cached there, which is where GetOAIDsync reads it.
 */
package com.sellalia.umeng.functions;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import sp.SharedPreferencesHelper;

/**
 * oaid异步回调
 */
public class GetOAIDAsync implements FREFunction {

    SharedPreferencesHelper sharedPreferencesHelper;

    public static final String TAG = "GetOAIDFunction";
    public static final String OAID_KEY = "oaid";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        // A new helper is created on each call; the asynchronous callback reads this field when it
        // fires.
        sharedPreferencesHelper = new SharedPreferencesHelper(context.getActivity(), "deviceInfo");

        //优先取sp值
        String oaid = (String) sharedPreferencesHelper.getSharedPreference(OAID_KEY, "");
        // An empty cached value is treated as absent and triggers a fetch.
        if (TextUtils.isEmpty(oaid)) {
            //sp无值，获取新的oaid
            Log.d(TAG, "sp oaid empty");
            UMConfigure.getOaid(context.getActivity(), new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    Log.d("GetOAIDFunction", "onGetOaid:" + oaid);
                    // Only a non-empty OAID is cached, so a failed fetch is retried on the next
                    // call; the caller gets an empty string in that case.
                    if (!TextUtils.isEmpty(oaid)) {
                        //将拿到值存到sp
                        sharedPreferencesHelper.put(OAID_KEY, oaid);
                        printIdentifyAsync(context, oaid);
                    } else {
                        printIdentifyAsync(context, "");
                    }
                }
            });
        }else {
            Log.d(TAG, "sp oaid:"+ oaid);
            printIdentifyAsync(context, oaid);
        }
        return null;
    }

    /**
     * Sends the OAID as the event level under the code "oaid".
     */
    private void printIdentifyAsync(FREContext context, String identify) {
        context.dispatchStatusEventAsync(OAID_KEY, identify);
    }
}
