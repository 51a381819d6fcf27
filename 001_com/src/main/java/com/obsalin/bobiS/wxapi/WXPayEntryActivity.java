/*
 * Receives payment results from the WeChat open SDK. onCreate and onNewIntent pass the intent to
 * the static RegisterAppFunction.wxapi, which dispatches to onReq or onResp here. Requests are
 * ignored. Each response's type and error code are sent as JSON under the KEY tag, and then the
 * activity finishes.
 */
package com.obsalin.bobiS.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.midefen.weixin.func.RegisterAppFunction;
import com.midefen.weixin.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private static final String KEY = "wxPayEntryActivity";
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, "WXPayEntryActivity--onCreate--start---"+RegisterAppFunction.appId);
		// This depends on RegisterAppFunction.wxapi having been created earlier; a null value
		// throws here and stops startup.
		RegisterAppFunction.wxapi.handleIntent(getIntent(), this);
		Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, "WXPayEntryActivity--onCreate--end");
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// The new intent is stored before dispatch so that getIntent() matches the result being
		// handled.
		setIntent(intent);
		RegisterAppFunction.wxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Utils.PrintToAsAndJava(RegisterAppFunction.context,TAG, "onResp, errCode = " + resp.errCode);

		try {
			JSONObject obj=new JSONObject();
			obj.put("type", resp.getType());
			obj.put("errCode", resp.errCode);
			Utils.PrintToAsAndJava(RegisterAppFunction.context,KEY,obj.toString());
		}catch (JSONException e) {
			Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, Utils.getErrorInfoFromException(e));
		}
		// finish() sits outside the try block, so the activity closes even after a JSONException.
		finish();
	}
}
