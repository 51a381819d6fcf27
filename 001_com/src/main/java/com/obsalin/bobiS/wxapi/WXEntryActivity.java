/*
 * Receives callbacks from the WeChat open SDK. Both onCreate and onNewIntent hand the incoming
 * intent to the shared static RegisterAppFunction.wxapi, which calls back onReq or onResp on this
 * activity. Each response is logged, packed into a JSON object holding its type and error code,
 * and passed on under the KEY tag. The activity then closes itself.
 */
package com.obsalin.bobiS.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.midefen.weixin.func.RegisterAppFunction;
import com.midefen.weixin.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";
	
    private static final String KEY = "WXEntryActivity";

	private IWXAPI api;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, KEY + "--onCreate--start---"+RegisterAppFunction.appId);
		// RegisterAppFunction.wxapi is read straight from static state, so it must be set before
		// this activity starts; if it is null, this line throws.
		RegisterAppFunction.wxapi.handleIntent(getIntent(), this);
		Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, KEY + "--onCreate--end");
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps later getIntent() calls consistent with the callback
		// that is being handled now.
		setIntent(intent);
		RegisterAppFunction.wxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, "openid = " + resp.openId);

		try {
			JSONObject obj=new JSONObject();
			obj.put("type", resp.getType());
			obj.put("errCode", resp.errCode);
			Utils.PrintToAsAndJava(RegisterAppFunction.context,KEY,obj.toString());
		}catch (JSONException e) {
			Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, Utils.getErrorInfoFromException(e));
		}
		// This runs after the try/catch, so the activity closes even when building the JSON fails.
		finish();
	}
}
