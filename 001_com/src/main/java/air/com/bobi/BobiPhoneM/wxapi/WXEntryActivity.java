/*
 * Handles the WeChat SDK callbacks for this package the same way as the sibling package: both
 * launch paths pass the intent to the shared IWXAPI from RegisterAppFunction, which then calls
 * onReq or onResp on this activity. onResp logs the openid, reports the response type and error
 * code as a JSON string under KEY via Utils.PrintToAsAndJava, and finishes. A null
 * RegisterAppFunction.wxapi makes handleIntent throw NullPointerException.
 */
package air.com.bobi.BobiPhoneM.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
		private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";
		
		private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
		
		private IWXAPI api;
		/**
		 * Label under which the JSON result is reported, distinct from the pay activity's label.
		 */
		private static final String KEY = "WXEntryActivity";
		
		@Override
    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG ,"WXEntryActivity--onCreate--start---" + RegisterAppFunction.appId);
			RegisterAppFunction.wxapi.handleIntent(getIntent(), this);
			Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG ,"WXEntryActivity--onCreate--end");
    }

		@Override
    protected void onNewIntent(Intent intent) {
			  super.onNewIntent(intent);
			  // Stores the new intent so that getIntent no longer returns the one that first
			  // started the activity.
			  setIntent(intent);
			  RegisterAppFunction.wxapi.handleIntent(intent, this);
    }

		@Override
		public void onReq(BaseReq req) {
			
		}
		
		@Override
		public void onResp(BaseResp resp) {
			 // openId is concatenated, so a response without one logs "openid = null".
			 Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, "openid = " + resp.openId);
			 JSONObject obj = new JSONObject();
		     try {
				obj.put("type", resp.getType());
		        obj.put("errCode", resp.errCode);
		        Utils.PrintToAsAndJava(RegisterAppFunction.context, KEY, obj.toString());
			} catch (JSONException e) {
				Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, Utils.getErrorInfoFromException(e));
			}
	        // Reached on both the success and the JSONException path, so the activity never stays
	        // open.
	        this.finish();
		}
}
