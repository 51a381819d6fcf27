/*
 * Exposes the toolkit's native functions to ActionScript, which calls each one by its map key, so
 * a key here is the exact name the ActionScript side must pass.
 */
package com.midefen.toolKit;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.midefen.toolKit.func.GetDeviceInfoFunction;
import com.midefen.toolKit.func.GetMetaFunction;
import com.midefen.toolKit.func.GetOtherDeviceInfoFunction;

import java.util.HashMap;
import java.util.Map;

public class MainContext extends FREContext {
    @Override
    public void dispose() {}

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put(GetDeviceInfoFunction.KEY, new GetDeviceInfoFunction());
        // The same GetDeviceInfoFunction class is reachable under two names, KEY and this literal,
        // each with its own instance.
        functionMap.put("getDeviceInfoFunction", new GetDeviceInfoFunction());
        functionMap.put("getOtherDeviceInfoFunction", new GetOtherDeviceInfoFunction());
        functionMap.put("getMeta", new GetMetaFunction());
        return functionMap;
    }
}
