/*
 * Collects the version, fingerprint and device values that an ad request sends.
 */
package com.ak.torch.base.data;

import com.ak.base.utils.DeviceUtils;
import com.ak.torch.base.config.SdkConfig;

/** Request-level settings: the SDK version, fingerprint and device that an ad request names. */
public class RequestConfig {
    public String sdkVersion;
    public String fingerprint;
    public String model;
    public String osVersion;

    public RequestConfig() {
    }

    /**
     * Every field is null until init runs; each call takes a fresh snapshot, and later changes do
     * not show through.
     */
    public void init() {
        sdkVersion = SdkConfig.getSdkVersion();
        fingerprint = SdkConfig.getFingerPrint();
        model = DeviceUtils.getModel();
        osVersion = DeviceUtils.getOsVersion();
    }
}
