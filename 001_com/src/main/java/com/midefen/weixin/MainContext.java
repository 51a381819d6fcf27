/*
 * Exposes the IWXAPI bridge functions to ActionScript by name. The ActionScript side must call
 * registerAppFunction first: it creates the shared IWXAPI in RegisterAppFunction.wxapi, which the
 * pay, install, version, open and unregister functions read. Called before that, those functions
 * hit a null reference, log the error and return null.
 */
package com.midefen.weixin;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.midefen.weixin.func.GetWXAppSupportAPIFunction;
import com.midefen.weixin.func.IsWXAppInstalledFunction;
import com.midefen.weixin.func.OpenWXAppFunction;
import com.midefen.weixin.func.RegisterAppFunction;
import com.midefen.weixin.func.SendMessageToWXImgFunction;
import com.midefen.weixin.func.SendMessageToWXMusicFunction;
import com.midefen.weixin.func.SendMessageToWXTextFunction;
import com.midefen.weixin.func.SendMessageToWXVideoFunction;
import com.midefen.weixin.func.SendMessageToWXWebFunction;
import com.midefen.weixin.func.SendReqForPayFunction;
import com.midefen.weixin.func.UnregisterAppFunction;

import java.util.HashMap;
import java.util.Map;

public class MainContext extends FREContext {

	/**
	 * Each constant is the exact name ActionScript passes to call the function; for the register,
	 * pay, version, install, open and unregister functions it equals that class's KEY constant.
	 */
	public static final String SEND_REQ_FOR_PAY_FUNCTION = "sendReqForPayFunction";

	public static final String REGISTER_APP_FUNCTION = "registerAppFunction";
	public static final String GET_WX_APP_SUPPORT_API_FUNCTION = "getWXAppSupportAPIFunction";
	public static final String IS_WX_APP_INSTALLED_FUNCTION = "isWXAppInstalledFunction";
	public static final String OPEN_WX_APP_FUNCTION = "openWXAppFunction";
	public static final String UNREGISTER_APP_FUNCTION = "unregisterAppFunction";

	public static final String SEND_MESSAGE_TO_WX_TEXT_FUNCTION = "sendMessageToWXTextFunction";
	public static final String SEND_MESSAGE_TO_WX_IMG_FUNCTION = "sendMessageToWXImgFunction";
	public static final String SEND_MESSAGE_TO_WX_MUSIC_FUNCTION = "sendMessageToWXMusicFunction";
	public static final String SEND_MESSAGE_TO_WX_VIDEO_FUNCTION = "sendMessageToWXVideoFunction";
	public static final String SEND_MESSAGE_TO_WX_WEB_FUNCTION = "sendMessageToWXWebFunction";

	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A fresh map with new function instances is built on every call, so no instance carries
		// state from an earlier map; shared state lives in static fields such as
		// RegisterAppFunction.wxapi.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put(REGISTER_APP_FUNCTION, new RegisterAppFunction());
		functions.put(SEND_REQ_FOR_PAY_FUNCTION, new SendReqForPayFunction());
		functions.put(GET_WX_APP_SUPPORT_API_FUNCTION,new GetWXAppSupportAPIFunction());
		functions.put(IS_WX_APP_INSTALLED_FUNCTION, new IsWXAppInstalledFunction());
		functions.put(OPEN_WX_APP_FUNCTION, new OpenWXAppFunction());
		functions.put(UNREGISTER_APP_FUNCTION, new UnregisterAppFunction());
		functions.put(SEND_MESSAGE_TO_WX_TEXT_FUNCTION, new SendMessageToWXTextFunction());
		functions.put(SEND_MESSAGE_TO_WX_IMG_FUNCTION, new SendMessageToWXImgFunction());
		functions.put(SEND_MESSAGE_TO_WX_MUSIC_FUNCTION, new SendMessageToWXMusicFunction());
		functions.put(SEND_MESSAGE_TO_WX_VIDEO_FUNCTION, new SendMessageToWXVideoFunction());
		functions.put(SEND_MESSAGE_TO_WX_WEB_FUNCTION, new SendMessageToWXWebFunction());

		return functions;
	}
}
