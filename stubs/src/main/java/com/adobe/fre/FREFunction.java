package com.adobe.fre;

/** Stand-in for the Adobe AIR runtime: a native function that ActionScript calls by its key. */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
