/*
 * Native function that ends Umeng tracking of the page named in args[0]. Because of the manual
 * page mode set in AnalyzeInitFunction, this pairs with EventPageStart under the same name.
 */
package com.sellalia.umeng.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;

public class EventPageEnd implements FREFunction {
    private static final String TAG = EventPageEnd.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            // A missing argument is caught below and only printed, and nothing is recorded.
            String pageName = args[0].getAsString();
            Log.d(TAG, "EventPageEnd:" + pageName);
            MobclickAgent.onPageEnd(pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
