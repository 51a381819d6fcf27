/*
 * Native function that ends a timed Umeng event named by args[0], with an optional label in
 * args[1]; it closes what EventBegin opened with the same id and label.
 */
package com.sellalia.umeng.functions;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 带参数的事件结束
 */
public class EventEnd implements FREFunction {
    public static final String TAG = "EventEnd";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // The context is fetched outside the try block, so an error here is not caught by it.
        Context ctx = context.getActivity().getApplicationContext();
        try {
            String eventId = args[0].getAsString();
            String label = null;
            // args[1] is optional. When it is missing, the error is logged as NoLabel and label
            // stays null.
            try {
                label = args[1].getAsString();

            } catch (Exception e) {
                Log.e(TAG, "NoLabel:" + e.toString());
            }
            MobclickAgent.onEventEnd(ctx, eventId, label);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }
}
