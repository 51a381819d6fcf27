/*
 * Looks up one entry of the application's manifest meta-data by the name in args[0] and returns it
 * as an ActionScript string.
 */
package com.midefen.toolKit.func;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * get meta data
 */
public class GetMetaFunction implements FREFunction {
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {

            String name = args[0].getAsString();

            Activity activity = context.getActivity();

            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; that NullPointerException, like a
            // missing argument, lands in the catch and null is returned.
            String xg_access_id = appInfo.metaData.getString(name);
            result = FREObject.newObject(xg_access_id);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
