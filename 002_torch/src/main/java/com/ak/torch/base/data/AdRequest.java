/*
 * Describes one ad request: the ad type and device id fixed at construction, plus a space,
 * strategy, config, offset and load type set through chained setters. Each instance gets its own
 * random request id, while the session id is shared by every request while the class is loaded.
 * Fallback getters build a new default on every call and never store it, so changes made to that
 * default are lost.
 */
package com.ak.torch.base.data;

import android.support.annotation.NonNull;

import com.ak.base.utils.DeviceUtils;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * Built with chained setters. The config, strategy and space getters return fresh defaults when
 * unset, but getAdCount, getStrategyAdType and getAdSpaceId read the fields directly.
 */
public final class AdRequest {

    public AdRequest(int adType) {
        type = adType;
        // The device id is read once, when the request is built.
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

    /**
     * Takes the space's count when positive, otherwise the strategy's count with negatives read as
     * 1 (0 stays 0), then caps it at newCount. Example: space 0, strategy -1, newCount 3 gives 1;
     * space 5, newCount 3 gives 3.
     */
    public final int getAdCount(int newCount) {
        int numCount = adSpace.getmAdNum() > 0 ? adSpace.getmAdNum() : strategy.getAdNum() < 0 ? 1 : strategy.getAdNum();
        return numCount > newCount ? newCount : numCount;
    }

    public final TorchAdSpace getAdSpace() {
        if (adSpace == null) {
            return new TorchAdSpace("");
        }
        return adSpace;
    }

    public final int getStrategyAdType() {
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


    /** The host app: its package name and version. */
    public static final class Client {
        public String getPackageName() {
            return com.ak.base.app.AppThreads.getContext().getPackageName();
        }

        public String getVersion() {
            return com.ak.base.utils.PackageUtils.getVersionName(getPackageName());
        }
    }

    /** The ad space's type and style; 0 when the space names none. */
    public static final class SpaceConfig {
        public int getSpaceType() {
            return 0;
        }

        public int getStyle() {
            return 0;
        }
    }

    private static final String SESSION_ID = java.util.UUID.randomUUID().toString();
    /**
     * A new random UUID per request object, the same on every call.
     */
    private final String requestId = java.util.UUID.randomUUID().toString();
    private int loadType;

    /** 1 view ads, 5 offline splash. */
    public final AdRequest setLoadType(int loadType) {
        this.loadType = loadType;
        return this;
    }

    public final int getLoadType() {
        return loadType;
    }

    public final String getRequestId() {
        return requestId;
    }

    /**
     * A new Client each call; it looks up the package name from the app context on every method
     * call.
     */
    public final Client getClient() {
        return new Client();
    }

    /** One id for this process. */
    public final String getSessionId() {
        return SESSION_ID;
    }

    /** The SDK's channel id, as the cloud request sends it. */
    public final String getChannel() {
        return "9";
    }

    public final SpaceConfig getSpaceConfig() {
        return new SpaceConfig();
    }

    /**
     * Joins the space id and slot with "_", so slot 2 of space "abc" gives "abc_2"; it goes
     * through getAdSpace, so an unset space uses the default space's id.
     */
    public final String getSlotKey(int slot) {
        return getAdSpace().getmAdSpaceId() + "_" + slot;
    }
}
