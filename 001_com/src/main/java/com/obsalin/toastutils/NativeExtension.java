/*
 * AIR extension entry point that builds a new NativeContext on each createContext call, whatever
 * the context type.
 */
package com.obsalin.toastutils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeExtension implements FREExtension
{
    private static NativeContext context;
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        // Overwrites the static field, so it keeps only the latest context.
        context = new NativeContext();
        return context;
    }

    @Override
    public void dispose() {
    }
}
