/*
 * Holds the platform choice that a strategy produced, as plain get/set fields. Strings stay null
 * and channelId stays 0 until they are set; nothing checks the values.
 */
package com.ak.torch.base.data;

/** The platform a strategy chose: its name, channel id, placement id and ad space. */
public final class StrategyResult {
    private String name;
    private int channelId;
    private String plId;
    private String adSpaceId;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public String getPlId() {
        return plId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}
