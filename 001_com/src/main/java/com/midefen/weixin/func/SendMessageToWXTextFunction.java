/*
 * Holds the text share and the helpers that the image, music, video and web shares reuse. call
 * wraps args[0] in a WXTextObject, uses the same text as the description, and passes the message
 * to sendReq. sendReq sends through RegisterAppFunction.wxapi, so that handle must be set before
 * any share is attempted.
 */
package com.midefen.weixin.func;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.weixin.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

/**
 * Shares a text: args are (text, scene). Returns whether the SDK accepted the request; the outcome
 * arrives later through WXEntryActivity.
 */
public class SendMessageToWXTextFunction implements FREFunction {
	/**
	 * Tag
	 */
	public static final String TAG = "Log.d-sendMessageToWXTextFunction";
	/**
	 * Key
	 */
	public static final String KEY = "sendMessageToWXTextFunction";

	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			String text = args[0].getAsString();
			WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
			msg.description = text;
			result = FREObject.newObject(sendReq("text", msg, args[1]));
		} catch (Exception e) {
			Utils.PrintToAsAndJava(context, TAG, Utils.getErrorInfoFromException(e));
		}
		return result;
	}

	/** Sends msg to the scene (an int: 0 session, 1 timeline, 2 favourite) through the registered handle. */
	static boolean sendReq(String type, WXMediaMessage msg, FREObject scene) throws Exception {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type plus the current milliseconds makes an id such as "img123456", which lets a
		// later response be matched to this request.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene.getAsInt();
		return RegisterAppFunction.wxapi.sendReq(req);
	}

	/** Gives msg its title, description and the thumbnail read from thumbPath (args 1-3). */
	static void describe(WXMediaMessage msg, FREObject[] args) throws Exception {
		msg.title = args[1].getAsString();
		msg.description = args[2].getAsString();
		// decodeFile returns null for an unreadable or non-image path; the message is then sent
		// without a thumbnail.
		Bitmap thumb = BitmapFactory.decodeFile(args[3].getAsString());
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
	}
}
