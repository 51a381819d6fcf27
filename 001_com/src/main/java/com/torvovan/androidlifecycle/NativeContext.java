/*
 * Extension context that forwards the host Android activity's lifecycle events to ActionScript as
 * status events. The constructor registers this context with the AIR activity wrapper for activity
 * results and state changes. The wrapper then calls onActivityResult, onActivityStateChanged and
 * onConfigurationChanged, and each one dispatches the code nativeCallbackSuccess with the event
 * name as the level through NativeExtension's static context. dispose unregisters both listeners,
 * which stops further callbacks.
 */
package com.torvovan.androidlifecycle;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.LifeCycle;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class NativeContext extends FREContext implements LifeCycle
{

	/**
	 * Every event uses this same status code, so ActionScript tells events apart only by the level
	 * string.
	 */
	private static String CODE = "nativeCallbackSuccess";
	private static String ON_ACTIVITY_RESULT = "onActivityResult";

	private static String ON_START = "onStart";

	private static String ON_STOP = "onStop";

	private static String ON_DESTROY = "onDestroy";

	private static String ON_RESUME = "onResume";

	private static String ON_PAUSE = "onPause";

	private static String ON_RESTART = "onRestart";
	
	private static String ON_CONFIGURATION_CHANGED = "onConfigurationChanged";

	private AndroidActivityWrapper activityWrapper;

	public NativeContext()
	{
		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		activityWrapper.addActivityResultListener(this);
		activityWrapper.addActivityStateChangeListner(this);
	}

	@Override
	public void dispose() {
		if (activityWrapper != null) {
			activityWrapper.removeActivityResultListener(this);
		}
		activityWrapper.removeActivityStateChangeListner(this);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("getNativeData", new GetNativeDataFunction());
		return functionMap;
	}

	//lifecycle
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("ANE", "onActivityResult");
		// The event goes through NativeExtension's last-created static context, not this instance,
		// and nothing is sent if that context is null.
		NativeExtension.dispatchStatusEventAsync(CODE, ON_ACTIVITY_RESULT);
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state)
	{
		switch (state) {
		case RESUMED:
			Log.i("ANE", "onResume");
			NativeExtension.dispatchStatusEventAsync(CODE, ON_RESUME);
			break;
		case STARTED:
			Log.i("ANE", "onStart");
			NativeExtension.dispatchStatusEventAsync(CODE, ON_START);
			break;
		case RESTARTED:
			Log.i("ANE", "onRestart");
			NativeExtension.dispatchStatusEventAsync(CODE, ON_RESTART);
			break;
		case PAUSED:
			Log.i("ANE", "onPause");
			NativeExtension.dispatchStatusEventAsync(CODE, ON_PAUSE);
			break;
		case STOPPED:
			Log.i("ANE", "onStop");
			NativeExtension.dispatchStatusEventAsync(CODE, ON_STOP);
			break;
		case DESTROYED:
			Log.i("ANE", "onDestory");
			NativeExtension.dispatchStatusEventAsync(CODE, ON_DESTROY);
			break;
		// Any state without a case here sends no event.
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// No configuration details are passed, so ActionScript only learns that a change happened.
		NativeExtension.dispatchStatusEventAsync(CODE, ON_CONFIGURATION_CHANGED);
	}
}
