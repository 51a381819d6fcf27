package com.adobe.fre;

/** Stand-in for the Adobe AIR runtime: the entry class the runtime loads for a native extension. */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
