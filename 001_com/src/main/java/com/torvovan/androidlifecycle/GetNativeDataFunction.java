/*
 * Packs the launching Intent into one JSON string for the ActionScript side, so it can read a
 * deep-link URI and extras without native calls of its own.
 */
package com.torvovan.androidlifecycle;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;

/**
 * Returns the data the Activity was launched with: {"data": its URI, "extras": {...}} as JSON.
 */
public class GetNativeDataFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            Intent intent = context.getActivity().getIntent();
            JSONObject obj = new JSONObject();
            JSONObject extras = new JSONObject();
            // With no Intent the result is {"extras":{}}.
            if (intent != null) {
                // org.json's put removes the key when the value is null, so "data" is absent when
                // the Intent has no URI.
                obj.put("data", intent.getDataString());
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        // wrap turns arrays, collections and maps into JSON; a value it cannot
                        // convert comes back null, and put then drops that key.
                        extras.put(key, JSONObject.wrap(bundle.get(key)));
                    }
                }
            }
            obj.put("extras", extras);
            // result stays null when anything above throws.
            result = FREObject.newObject(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
