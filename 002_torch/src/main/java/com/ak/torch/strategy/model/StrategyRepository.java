/*
 * Parses the cached "strategy" cloud switch once, in the constructor, and answers channel lists
 * and per-position item lists from that snapshot; seeing later switch updates needs a new
 * instance. Missing or unparseable data becomes an empty object, so both queries then return empty
 * lists.
 */
package com.ak.torch.strategy.model;

import com.ak.torch.core.task.cloud.CloudSwitchCache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategies of the cloud switches' "strategy" section:
 * {"channels":[{"id","name"}...], "positions":{"AD_POS_ID":[{"weight","plid","channel","adspaceid","torchspaceid"}...]}}.
 */
public final class StrategyRepository {
    private final JSONObject strategy;

    public StrategyRepository() {
        JSONObject parsed;
        try {
            parsed = new JSONObject(CloudSwitchCache.getString("strategy", "{}"));
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        strategy = parsed;
    }

    public List<StrategyEntry> getAll() {
        List<StrategyEntry> all = new ArrayList<>();
        JSONArray channels = strategy.optJSONArray("channels");
        // Each call builds new StrategyEntry objects from the JSON, so callers may keep or change
        // the returned list freely.
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject c = channels.optJSONObject(i);
            all.add(new StrategyEntry(c.optInt("id"), c.optString("name")));
        }
        return all;
    }

    /** The items of one ad position, in the order given; empty when it has none. */
    public List<StrategyItem> getByKey(String adPosId) {
        List<StrategyItem> items = new ArrayList<>();
        JSONObject positions = strategy.optJSONObject("positions");
        JSONArray list = positions == null ? null : positions.optJSONArray(adPosId);
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(new StrategyItem(list.optJSONObject(i)));
        }
        return items;
    }
}
