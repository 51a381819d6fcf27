/*
 * Native function that sets up Umeng analytics from ActionScript arguments. These are the app key,
 * a value passed as the channel, and an optional message secret. It pre-initialises, then
 * initialises, switches page tracking to manual and enables crash capture.
 */
package com.sellalia.umeng.functions;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyzeInitFunction implements FREFunction {
    public static final String TAG = "Init";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            Context ctx = context.getActivity();
            // args[0] and args[1] are required; if either is missing, the outer catch prints the
            // error and nothing is initialised.
            String appKey = args[0].getAsString();
            String packageName = args[1].getAsString();
            String pushSecret = "";
            try {
                // args[2] is optional; when reading it fails, the secret stays the empty string.
                pushSecret = args[2].getAsString();
            } catch (Exception e) {
            }
            initUmeng(ctx, appKey,
                    pushSecret, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initUmeng(Context context, String appKey,String messageSecret, String channel) {
        Log.d(TAG, "预初始化友盟统计");
        UMConfigure.setLogEnabled(false);
        // preInit must run before init.
        UMConfigure.preInit(context, appKey, channel);
        Log.d(TAG, "初始化友盟统计");
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
        // In manual mode, pages are recorded only through EventPageStart and EventPageEnd.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }
}
