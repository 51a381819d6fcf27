/*
 * Creates and registers the IWXAPI instance that the other weixin functions share, taking the app
 * id from args[0].
 */
package com.midefen.weixin.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.weixin.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RegisterAppFunction implements FREFunction {
	/**
	 * Tag
	 */
	public static final String TAG = "Log.d-registerAppFunction";
	/**
	 * Key
	 */
	public static final String KEY = "registerAppFunction";

	/**
	 * Null until a call gets past createWXAPI; each later call replaces it.
	 */
	public static IWXAPI wxapi;
	public static String appId;

	/**
	 * Static, so it holds the context of the latest call.
	 */
	public static FREContext context;

	public FREObject call(FREContext context, FREObject[] args) {
		/* 保存AS的运行环境 */
		this.context = context;
		FREObject result = null;

		try {
			Utils.PrintToAsAndJava(this.context,TAG, "call-start");

			appId = args[0].getAsString();
			boolean bDebug = true;
			// A missing or null second argument keeps debug on.
			if(args.length > 1 && args[1] != null){
				bDebug = args[1].getAsBool();
			}
			wxapi = WXAPIFactory.createWXAPI(context.getActivity(), appId, bDebug);
			// Returns registerApp's boolean to ActionScript; if it throws, wxapi and appId already
			// hold the new values while null is returned.
			boolean success = wxapi.registerApp(appId);
			result = FREObject.newObject(success);
			Utils.PrintToAsAndJava(this.context,TAG, "call-end");
		}
		catch (Exception e) {
			Utils.PrintToAsAndJava(this.context,TAG, Utils.getErrorInfoFromException(e));
		}

        return result;
	}
}
