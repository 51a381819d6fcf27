/*
 * A static map from ad id to AdView; register replaces any earlier view under that key, and
 * nothing here removes entries, so a view stays reachable until the process ends.
 */
package com.ak.torch.videoplayer;

import com.ak.torch.base.view.AdView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The video ads the loaders registered, by key (the ad id), for Core.openVideoPlayer. */
public final class VideoPlayerManager {
    private static final Map<String, AdView> ADS = new ConcurrentHashMap<>();

    private VideoPlayerManager() {
    }

    public static void register(String key, AdView ad) {
        ADS.put(key, ad);
    }

    public static AdView get(String key) {
        return key == null ? null : ADS.get(key);
    }
}
