/*
 * An immutable copy of one entry in a position's strategy list, read once in the constructor,
 * which only this package can call.
 */
package com.ak.torch.strategy.model;

import org.json.JSONObject;

/** One platform's share of an ad position: its weight, placement id, channel and ad spaces. */
public final class StrategyItem {
    private final int weight;
    private final String plId;
    private final int channelId;
    private final String adSpaceId;
    private final String torchSpaceId;

    /**
     * Every field has a default, 0 or an empty string, so a partial entry still builds and its
     * getters never return null.
     */
    StrategyItem(JSONObject json) {
        weight = json.optInt("weight", 0);
        plId = json.optString("plid", "");
        channelId = json.optInt("channel", 0);
        adSpaceId = json.optString("adspaceid", "");
        torchSpaceId = json.optString("torchspaceid", "");
    }

    public int getWeight() {
        return weight;
    }

    public String getPlId() {
        return plId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public String getTorchSpaceId() {
        return torchSpaceId;
    }
}
