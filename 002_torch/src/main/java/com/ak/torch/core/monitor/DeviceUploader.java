/*
 * upload() builds one JSON of device id, m2id, model, brand, OS version, carrier, network type and
 * SDK fingerprint, and hands it to ReportQueue for the /device path. skipUpload only logs that the
 * upload was already done today. The caller decides which of the two runs; nothing here checks the
 * date.
 */
package com.ak.torch.core.monitor;

import com.ak.base.log.Logger;
import com.ak.base.utils.DeviceUtils;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.core.report.queue.ReportQueue;

import org.json.JSONObject;

/** Uploads the device's facts to the device-collection server. */
public final class DeviceUploader {
    private DeviceUploader() {
    }

    public static void upload() {
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "deviceid", DeviceUtils.getDeviceId());
        JsonUtils.put(body, "m2id", DeviceUtils.getM2id());
        JsonUtils.put(body, "model", DeviceUtils.getModel());
        JsonUtils.put(body, "brand", DeviceUtils.getBrand());
        JsonUtils.put(body, "osv", DeviceUtils.getOsVersion());
        JsonUtils.put(body, "carrier", DeviceUtils.getCarrier());
        JsonUtils.put(body, "net", NetworkUtils.getNetworkType());
        JsonUtils.put(body, "fp", SdkConfig.getFingerPrint());
        ReportQueue.send("/device", body);
    }

    public static void skipUpload() {
        Logger.log("device info uploaded today already");
    }
}
