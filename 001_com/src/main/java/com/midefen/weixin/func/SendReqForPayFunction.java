/*
 * Builds a PayReq from seven string arguments and sends it through the IWXAPI created by
 * registerAppFunction, returning sendReq's boolean to ActionScript.
 */
package com.midefen.weixin.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.weixin.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * PayReq
 */
public class SendReqForPayFunction implements FREFunction {
	/**
	 * Tag
	 */
	public static final String TAG = "Log.d-sendReqForPayFunction";
	/**
	 * Key
	 */
	public static final String KEY = "sendReqForPayFunction";
	
	private IWXAPI _wxapi;

	public FREObject call(FREContext context, FREObject[] args) {
		/* 保存AS的运行环境 */
		_context = context;
	
		FREObject result = null;

		try {
            PayReq req = new PayReq();
            // Arguments are read by position: appId, partnerId, prepayId, packageValue, nonceStr,
            // timeStamp, sign; fewer than seven throws ArrayIndexOutOfBoundsException, which is
            // logged and yields null.
            req.appId           = args[0].getAsString();
            req.partnerId           = args[1].getAsString();
            req.prepayId            = args[2].getAsString();
            req.packageValue        = args[3].getAsString();
            req.nonceStr            = args[4].getAsString();
            req.timeStamp           = args[5].getAsString();
            req.sign            = args[6].getAsString();

			// Uses the static instance from RegisterAppFunction, so registration must come first.
			boolean success = RegisterAppFunction.wxapi.sendReq(req);
			result = FREObject.newObject(success);
		}
		catch (Exception e) {
			Utils.PrintToAsAndJava(_context,TAG, Utils.getErrorInfoFromException(e));
		}

		return result;
	}
		
	private FREContext _context;
}
