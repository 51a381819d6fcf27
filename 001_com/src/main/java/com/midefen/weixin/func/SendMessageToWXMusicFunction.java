/*
 * Builds a WXMusicObject from the url in args[0]. SendMessageToWXTextFunction.describe fills the
 * title, description and thumbnail from args 1 to 3, and the message is sent with the scene in
 * args[4]. With fewer than five arguments, an exception is logged and null is returned.
 */
package com.midefen.weixin.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.weixin.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;

/**
 * Shares a music link: args are (url, title, description, thumbPath, scene). Returns whether the
 * SDK accepted the request.
 */
public class SendMessageToWXMusicFunction implements FREFunction {
	/**
	 * Tag
	 */
	public static final String TAG = "Log.d-sendMessageToWXMusicFunction";
	/**
	 * Key
	 */
	public static final String KEY = "sendMessageToWXMusicFunction";

	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			WXMusicObject media = new WXMusicObject();
			media.musicUrl = args[0].getAsString();
			WXMediaMessage msg = new WXMediaMessage(media);
			SendMessageToWXTextFunction.describe(msg, args);
			result = FREObject.newObject(SendMessageToWXTextFunction.sendReq("music", msg, args[4]));
		} catch (Exception e) {
			Utils.PrintToAsAndJava(context, TAG, Utils.getErrorInfoFromException(e));
		}
		return result;
	}
}
