/*
 * Calls unregisterApp on the shared IWXAPI held by RegisterAppFunction.
 */
package com.midefen.weixin.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.weixin.utils.Utils;

public class UnregisterAppFunction implements FREFunction {
	/**
	 * Tag
	 */
	public static final String TAG = "Log.d-unregisterAppFunction";
	/**
	 * Key
	 */
	public static final String KEY = "unregisterAppFunction";

	public static FREContext context;

	public FREObject call(FREContext context, FREObject[] args) {
		/* 保存AS的运行环境 */
		this.context = context;
		// result is never assigned, so ActionScript always receives null, on success or failure.
		FREObject result = null;

        try {
            // RegisterAppFunction.wxapi stays set afterwards, so the other functions keep calling
            // the same instance.
            RegisterAppFunction.wxapi.unregisterApp();
        } catch (Exception e) {
            Utils.PrintToAsAndJava(this.context,TAG, Utils.getErrorInfoFromException(e));
        }

		return result;
	}

}
