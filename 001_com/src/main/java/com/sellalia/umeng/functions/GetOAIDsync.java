/*
 * Returns the cached OAID from the "deviceInfo" preferences straight to ActionScript, with no
 * fetching. It holds a value only after GetOAIDAsync has cached one, and gives an empty string
 * before that.
 */
package com.sellalia.umeng.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import sp.SharedPreferencesHelper;

/**
 * 同步获取oaid
 */
public class GetOAIDsync implements FREFunction {

    SharedPreferencesHelper sharedPreferencesHelper;
    public static final String OAID_KEY = "oaid";

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        // The helper is created once, from the activity of the first call, and reused afterwards.
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new SharedPreferencesHelper(freContext.getActivity(), "deviceInfo");
        }

        FREObject object = null;
        try {
            // If the FRE object cannot be created on this thread, the exception is printed and
            // null is returned.
            object = FREObject.newObject((String) sharedPreferencesHelper.getSharedPreference(OAID_KEY, ""));
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return object;
    }
}
