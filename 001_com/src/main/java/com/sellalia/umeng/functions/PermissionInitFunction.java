/*
 * Native function that opens PreEntryActivity from the extension's activity; its arguments are
 * ignored and it returns null.
 */
package com.sellalia.umeng.functions;

import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.torvovan.umenganelibrary.PreEntryActivity;

public class PermissionInitFunction implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        Context context = freContext.getActivity();
        Intent intent = new Intent(context, PreEntryActivity.class);
        // Started from the activity context, so no new-task flag is added to the intent.
        context.startActivity(intent);

        return null;
    }
}
