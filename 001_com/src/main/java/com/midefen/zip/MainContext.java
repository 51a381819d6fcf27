/*
 * Extension context that tells the runtime which native functions ActionScript may call by name;
 * it exposes only the unzip function.
 */
package com.midefen.zip;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.midefen.zip.func.UnzipFunction;

import java.util.HashMap;
import java.util.Map;

public class MainContext extends FREContext {
    public static final String UNZIP_FUNCTION = "unzipFunction";

    public MainContext() { }

    @Override
    public void dispose() {
    }

    @Override
    public Map getFunctions() {
        // A new map and a new UnzipFunction are built on each call; the key is the name that
        // ActionScript code must pass.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put(UNZIP_FUNCTION, new UnzipFunction());
        return functions;
    }
}
