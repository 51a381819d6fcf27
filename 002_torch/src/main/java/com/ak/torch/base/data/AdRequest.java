package com.ak.torch.base.data;

import android.support.annotation.NonNull;

import com.ak.base.utils.DeviceUtils;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * Built with chained setters. The config, strategy and space getters return fresh defaults when
 * unset, but getAdCount, getStrategyCount and getAdSpaceId read the fields directly.
 */
public final class AdRequest {

    public AdRequest(int adType) {
        type = adType;
        deviceId = DeviceUtils.getDeviceId();
    }

    private TorchAdSpace adSpace;
    private RequestConfig config;
    private int type = -1;
    private AdStrategy strategy;
    private String deviceId;
    private int offset;

    public final AdRequest setAdSpace(@NonNull TorchAdSpace adSpace) {
        this.adSpace = adSpace;
        return this;
    }

    public final AdRequest setConfig(@NonNull RequestConfig config) {
        this.config = config;
        return this;
    }

    public final int getAdCount(int newCount) {
        // Uses the space's own count when positive, else the strategy's, with a negative strategy
        // count becoming 1. The result is capped at newCount. Example: space 0, strategy 3,
        // newCount 2 gives 2.
        int numCount = adSpace.getmAdNum() > 0 ? adSpace.getmAdNum() : strategy.getAdNum() < 0 ? 1 : strategy.getAdNum();
        return numCount > newCount ? newCount : numCount;
    }

    public final TorchAdSpace getAdSpace() {
        if (adSpace == null) {
            return new TorchAdSpace("");
        }
        return adSpace;
    }

    public final int getStrategyCount() {
        return strategy.getAdType();
    }

    public final AdRequest setStrategy(@NonNull AdStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public final RequestConfig getConfig() {
        if (config == null) {
            return new RequestConfig();
        }
        return config;
    }

    public final String getAdSpaceId() {
        return adSpace.getmAdSpaceId();
    }

    public final int getType() {
        return this.type;
    }

    public final AdStrategy getStrategy() {
        if (strategy == null) {
            return new AdStrategy();
        }
        return strategy;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final AdRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }

}
