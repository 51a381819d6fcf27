/*
 * A static map that hands reward listeners from the code loading an ad to the page opened for it;
 * entries are kept until the process ends.
 */
package com.ak.torch.plak.rewardvideo.store.cache;

import com.ak.torch.base.listener.RwdVdViewListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The reward pages' listeners by ad id, from the loader to the page it opens. */
public final class AdCache {
    private static final Map<String, RwdVdViewListener> LISTENERS = new ConcurrentHashMap<>();

    private AdCache() {
    }

    public static void put(String key, RwdVdViewListener listener) {
        // A put under an existing key replaces the listener, and a null key or listener throws,
        // since ConcurrentHashMap takes no nulls.
        LISTENERS.put(key, listener);
    }

    public static RwdVdViewListener get(String key) {
        return key == null ? null : LISTENERS.get(key);
    }
}
