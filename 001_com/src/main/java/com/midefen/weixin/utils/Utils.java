/*
 * Turns an exception into a printable stack trace and sends a typed message both to logcat and, as
 * a status event, to the ActionScript side of the native extension. PrintToAsAndJava uses type as
 * the log tag and event code, and description as the message and event level.
 */
package com.midefen.weixin.utils;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Utils {
    public static final String ERROR = "error";
    public static final String DEBUG = "debug";
    public static final String TRACE = "trace";

    /**
     * Prints the stack trace into a string writer and wraps it in CRLF pairs; if printing throws,
     * the fixed fallback text is returned instead.
     */
    public static String getErrorInfoFromException(Exception e) {
        String str = "bad getErrorInfoFromException";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            str = "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return str;
        }
        return str;
    }

    /**
     * Empty or null inputs become "empty" before use, so neither the log call nor the event
     * dispatch receives an empty value; mainContext must be non-null.
     */
    public static void PrintToAsAndJava(FREContext mainContext, String type, String description) {
        String safeType = type;
        if (TextUtils.isEmpty(type)) {
            safeType = "empty";
        }
        String safeStr = description;
        if (TextUtils.isEmpty(description)) {
            safeStr = "empty";
        }
        Log.d(safeType, safeStr);
        mainContext.dispatchStatusEventAsync(safeType, safeStr);
    }
}
