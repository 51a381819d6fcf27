/*
 * Handles WeChat SDK payment callbacks for this package: onCreate and onNewIntent give the intent
 * to the shared IWXAPI in RegisterAppFunction, which calls onResp on this activity. onResp logs
 * the error code, reports type and error code as JSON under KEY through Utils.PrintToAsAndJava,
 * and finishes. RegisterAppFunction.wxapi must be set first, or handleIntent throws
 * NullPointerException.
 */
package air.com.bobi.BobiPhoneM.wxapi;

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
		/**
		 * Label that separates payment results from the "WXEntryActivity" results.
		 */
		private static final String KEY = "wxPayEntryActivity";
		
		@Override
        public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG ,"WXPayEntryActivity--onCreate--start---" + RegisterAppFunction.appId);
			RegisterAppFunction.wxapi.handleIntent(getIntent(), this);
			Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG ,"WXPayEntryActivity--onCreate--end");
        }

		@Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Keeps getIntent in step with the newest intent when the activity is reused.
            setIntent(intent);
            RegisterAppFunction.wxapi.handleIntent(intent, this);
        }

		@Override
		public void onReq(BaseReq req) {
			
		}
		
		@Override
		public void onResp(BaseResp resp) {
			Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, "onResp, errCode = " + resp.errCode);
			JSONObject obj = new JSONObject();
		     try {
				// A response with errCode 0 yields {"type":<type>,"errCode":0}.
				obj.put("type", resp.getType());
		        obj.put("errCode", resp.errCode);
		        Utils.PrintToAsAndJava(RegisterAppFunction.context, KEY, obj.toString());
			} catch (JSONException e) {
				Utils.PrintToAsAndJava(RegisterAppFunction.context, TAG, Utils.getErrorInfoFromException(e));
			}
	        // Runs after either branch, so every response closes the activity.
	        this.finish();
		}
}
