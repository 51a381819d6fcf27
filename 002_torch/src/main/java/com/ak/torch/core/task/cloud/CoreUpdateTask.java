/*
 * Requests cloud-control parameters from SdkConfig.serverUrl on a 24-hour period and stores the
 * returned switches locally. doWork builds a CloudRequest of app, SDK and device fields and
 * enqueues it on TaskManager, with this object as the callback. onResponse parses the "switch"
 * object into CloudSwitchConfig, writes its default-core flag to preferences and saves the config
 * JSON to CloudSwitchCache for the getters there. Network failures and parse errors are reported
 * as AdError codes instead of being thrown.
 */
package com.ak.torch.core.task.cloud;

import android.content.SharedPreferences;
import android.util.Log;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.base.net.DelayedClickTask;
import com.ak.base.net.NetError;
import com.ak.base.net.RequestCallback;
import com.ak.base.net.TaskManager;
import com.ak.base.net.UrlRequest;
import com.ak.base.task.PeriodicTask;
import com.ak.base.task.TaskScheduler;
import com.ak.base.utils.PackageUtils;
import com.ak.base.utils.DeviceUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.base.config.PrefsProvider;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.core.report.AdError;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * 功能描述：云控参数获取 及 sdk动态下发接口
 */
public final class CoreUpdateTask extends PeriodicTask implements RequestCallback {
    private CoreUpdateTask() {
        // 86,400,000 is 24 hours in milliseconds.
        super("core_update", 86400000);
        setDelay(10);
    }

    public static void schedule() {
        TaskScheduler.getInstance().submit(new CoreUpdateTask());
    }

    /**
     * 默认每24小时更新一次
     */
    @Override
    protected final void doWork() {
        // A failure while gathering fields or enqueueing is only logged, and nothing is sent for
        // this run.
        try {
            CloudRequest cloudRequest = new CloudRequest();
            cloudRequest.put("pver", 1);
            cloudRequest.put("channelid", 9);
            cloudRequest.put("sdkv", SdkConfig.getSdkVersion());
            cloudRequest.put("sdkcorev", "1036");
            cloudRequest.put("appname", PackageUtils.getAppName(AppThreads.getContext().getPackageName()));
            cloudRequest.put("apppkg", AppThreads.getContext().getPackageName());
            cloudRequest.put("appv", PackageUtils.getVersionName(AppThreads.getContext().getPackageName()));
            cloudRequest.put("appvc", PackageUtils.getVersionCode(AppThreads.getContext().getPackageName()));
            cloudRequest.put("os", 1);
            cloudRequest.put("osv", DeviceUtils.getOsVersion());
            cloudRequest.put("m2id", DeviceUtils.getM2id());
            cloudRequest.put("model", DeviceUtils.getModel());
            cloudRequest.put("brand", DeviceUtils.getBrand());
            cloudRequest.put("net", NetworkUtils.getNetworkType());
            cloudRequest.put("carrier", DeviceUtils.getCarrier());
            String url = SdkConfig.serverUrl;
            UrlRequest request = new UrlRequest(url, cloudRequest.toString());
            // The request is prepared before it is wrapped and enqueued; the reply comes back
            // later through onResponse, onFailure or onError.
            request.prepare();
            DelayedClickTask httpRequest = new DelayedClickTask(request);
            httpRequest.setCallback(this);
            TaskManager.getInstance().enqueue(httpRequest);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * {
     * "switch": {
     * "DEFAULTCORE": false
     * "CUSBROWSER": true
     * "CORE": false
     * },
     * "update": {
     * "sdk_url": "31313"
     * "md5": "XXX"
     * "ver: 320
     * }
     * }
     */
    @Override
    public final void onResponse(int statusCode, byte[] bytes) {
        try {
            CloudSwitchConfig config = new CloudSwitchConfig();
            // The body is decoded with the platform default charset, so it must use that encoding
            // for the JSON to parse.
            String str = new String(bytes, Charset.defaultCharset());
            JSONObject cloud = new JSONObject(str);
            JSONObject switchJson = cloud.optJSONObject("switch");
            // This runs before the null check below, so CloudSwitchConfig.parse has to accept a
            // missing "switch" object.
            config.parse(switchJson);
            if (switchJson != null) {
                switchJson.optBoolean("CUSBROWSER");
                // DEFAULTCORE is set explicitly after parse; optBoolean gives false when the key
                // is absent.
                config.setDefaultCore(switchJson.optBoolean("DEFAULTCORE"));
                switchJson.optBoolean("CORE");
            }
            // "update" is optional: without it the parsed switches are still saved below.
            JSONObject updateJson = cloud.optJSONObject("update");
            if (updateJson != null) {
                String sdk_url = updateJson.optString("sdk_url");
                String corehash = updateJson.optString("md5");
                int core_ver = updateJson.optInt("ver");
            }
            // The same config feeds both the default_core_switch preference and CloudSwitchCache,
            // so the two stores stay in step for each response.
            boolean defalutSwitch = config.isDefaultCore();
            SharedPreferences.Editor editor = PrefsProvider.getPrefs().edit();
            editor.putBoolean("default_core_switch", defalutSwitch);
            editor.commit();
            CloudSwitchCache.save(config.toJson());
        } catch (Throwable e) {
            // Any parse or storage failure is reported with code 10012000 and the full stack trace
            // as the message.
            String errMsg = Log.getStackTraceString(e);
            new AdError(10012000, errMsg).report();
        }
    }

    @Override
    public final void onFailure(NetError request, int failureCode) {
        reportError(failureCode, "OnRequestListenerFailed");
    }

    @Override
    public final void onError(NetError request, Throwable error, String failureMessage) {
        reportError(0, "OnRequestListenerException:" + failureMessage);
    }

    private static void reportError(int code, String msg) {
        // Codes are offset by 10010000, e.g. failureCode 404 reports 10010404; onError passes 0
        // and so reports 10010000.
        new AdError(code + 10010000, msg).report();
    }

    @Override
    public final void onStart(NetError request) {
    }

    @Override
    protected final String getLockDir() {
        return StoragePaths.getSingleDir();
    }
}
