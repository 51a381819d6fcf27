/*
 * Returns, as an ActionScript int, the support API level reported by
 * RegisterAppFunction.wxapi.getWXAppSupportAPI.
 */
package com.midefen.weixin.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.weixin.utils.Utils;

public class GetWXAppSupportAPIFunction  implements FREFunction {
	/**
	 * Tag
	 */
	public static final String TAG = "Log.d-getWXAppSupportAPIFunction";
	/**
	 * Key
	 */
	public static final String KEY = "getWXAppSupportAPIFunction";
	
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
            int wxSdkVersion = RegisterAppFunction.wxapi.getWXAppSupportAPI();
            result = FREObject.newObject(wxSdkVersion);
        } catch (Exception e) {
            Utils.PrintToAsAndJava(this.context,TAG, Utils.getErrorInfoFromException(e));
        }

		return result;
	}
}
