/*
 * Entry point of the native extension: the runtime asks it for a context, and it answers with a
 * new MainContext each time.
 */
package com.midefen.zip;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MainExtension implements FREExtension {

    @Override
    public FREContext createContext(String extId) {
        // extId is ignored, so every requested context gets the same function table.
        return new MainContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() { }

}
