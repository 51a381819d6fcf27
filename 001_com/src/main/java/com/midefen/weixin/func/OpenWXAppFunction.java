/*
 * Asks RegisterAppFunction.wxapi to open the app and returns its boolean result to ActionScript.
 */
package com.midefen.weixin.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.weixin.utils.Utils;

public class OpenWXAppFunction implements FREFunction {
	/**
	 * Tag
	 */
	public static final String TAG = "Log.d-openWXAppFunction";
	/**
	 * Key
	 */
	public static final String KEY = "openWXAppFunction";
	
	/**
	 * Static, so it holds the context of the most recent call across all instances.
	 */
	public static FREContext context;

	public FREObject call(FREContext context, FREObject[] args) {
		/* 保存AS的运行环境 */
		this.context = context;
		FREObject result = null;

        try {
            // Throws NullPointerException if registerAppFunction has not run; the error is logged
            // and null returned.
            boolean success = RegisterAppFunction.wxapi.openWXApp();
            result = FREObject.newObject(success);
        } catch (Exception e) {
            Utils.PrintToAsAndJava(this.context,TAG, Utils.getErrorInfoFromException(e));
        }

		return result;
	}

}
