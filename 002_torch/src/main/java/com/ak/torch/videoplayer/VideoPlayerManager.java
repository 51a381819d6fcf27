package com.ak.torch.videoplayer;

import com.ak.torch.base.view.AdView2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The video ads the loaders registered, by key (the ad id), for Core.openVideoPlayer. */
public final class VideoPlayerManager {
    private static final Map<String, AdView2> ADS = new ConcurrentHashMap<>();

    private VideoPlayerManager() {
    }

    public static void register(String key, AdView2 ad) {
        ADS.put(key, ad);
    }

    public static AdView2 get(String key) {
        return key == null ? null : ADS.get(key);
    }
}
