/*
 * Builds a WXImageObject for the local file path in args[0], wraps it in a WXMediaMessage, and
 * passes it to the shared sendReq with the scene from args[1]. The answer is the boolean that
 * sendReq returns. An exception, such as one from a missing argument, is logged, and null is
 * returned.
 */
package com.midefen.weixin.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.weixin.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Shares an image file: args are (imagePath, scene). Returns whether the SDK accepted the request.
 */
public class SendMessageToWXImgFunction implements FREFunction {
	/**
	 * Tag
	 */
	public static final String TAG = "Log.d-sendMessageToWXImgFunction";
	/**
	 * Key
	 */
	public static final String KEY = "sendMessageToWXImgFunction";

	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			WXImageObject image = new WXImageObject();
			image.setImagePath(args[0].getAsString());
			WXMediaMessage msg = new WXMediaMessage(image);
			result = FREObject.newObject(SendMessageToWXTextFunction.sendReq("img", msg, args[1]));
		} catch (Exception e) {
			Utils.PrintToAsAndJava(context, TAG, Utils.getErrorInfoFromException(e));
		}
		return result;
	}
}
