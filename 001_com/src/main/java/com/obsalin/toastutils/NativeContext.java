/*
 * Gives the AIR runtime a context whose function table maps the name "toast" to a ToastFuntion;
 * dispose releases nothing.
 */
package com.obsalin.toastutils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class NativeContext extends FREContext
{
    private static final String Toast = "toast";
    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map is built on every call and holds this single entry.
        Map<String, FREFunction> function = new HashMap<String, FREFunction>();
        function.put(Toast, new ToastFuntion());
        return function;
    }

    @Override
    public void dispose() {

    }
}
