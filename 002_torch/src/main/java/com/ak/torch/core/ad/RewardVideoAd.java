/*
 * A plain mutable holder that AdFactory fills for a loaded reward video; its Player answers
 * readiness and opens the page for the tracker stored alongside it.
 */
package com.ak.torch.core.ad;

import com.ak.torch.base.data.AdMaterial;
import com.ak.torch.base.view.AdView;

/** A loaded reward video: its ad, its material with the cached video, its adapter and its page. */
public class RewardVideoAd {
    /** Shows the video page once the video is cached. */
    public interface Player {
        boolean isReady(AdMaterial material);

        void show(AdView tracker);
    }

    public TorchNativeAd source;
    public String key;
    public Player player;
    public AdMaterial material;
    public AdView tracker;
}
