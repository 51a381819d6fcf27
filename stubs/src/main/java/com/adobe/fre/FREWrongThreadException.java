/*
 * Never thrown by this stub's FREObject, which only declares it.
 */
package com.adobe.fre;

/** Stand-in for the Adobe AIR runtime: an FREObject touched outside the call that owns it. */
public class FREWrongThreadException extends Exception {
    public FREWrongThreadException() {
    }
}
