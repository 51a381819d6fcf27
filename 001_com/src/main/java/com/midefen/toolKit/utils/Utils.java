/*
 * Logging helpers that send each message both to logcat and to the ActionScript side as a status
 * event.
 */
package com.midefen.toolKit.utils;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 工具Utils.java
 *
 */

public class Utils {
	public static final String TRACE = "trace";
	public static final String DEBUG = "debug";
	public static final String ERROR = "error";

	/**
	 * 从异常里取出详细的错误信息
	 *
	 * @param e 异常
	 * @return 详细的错误信息
	 */
	public static String getErrorInfoFromException(Exception e) {
		// Returned unchanged if formatting the stack trace itself throws.
		String rtn = "bad getErrorInfoFromException";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			rtn = "\r\n" + sw.toString() + "\r\n";
		}
		catch (Exception e2) {
		}
		return rtn;
	}

	public static void PrintToAsAndJava(FREContext context, String key, String value){
		// Empty or null key and value are replaced by "empty"; the key becomes the event code and
		// the value its level.
		if (TextUtils.isEmpty(key)){
			key = "empty";
		}
		if (TextUtils.isEmpty(value)){
			value = "empty";
		}
		Log.d(key, value);

		context.dispatchStatusEventAsync(key, value);
	}
}
