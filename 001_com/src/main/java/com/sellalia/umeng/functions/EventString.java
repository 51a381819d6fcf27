/*
 * Native function that records a plain Umeng event whose id is the string in args[0].
 */
package com.sellalia.umeng.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 字符串的普通事件
 */
public class EventString implements FREFunction {

    private static final String TAG = EventString.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            String eventName = args[0].getAsString();
            // The event is sent before it is logged, so if onEvent throws, nothing is logged.
            MobclickAgent.onEvent(context.getActivity(), eventName);
            Log.d(TAG, "EventString:" + eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
