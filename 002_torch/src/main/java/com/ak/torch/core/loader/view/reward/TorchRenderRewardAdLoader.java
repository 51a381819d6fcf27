/*
 * Adds to IAdLoader a readiness query and show() for a reward video.
 */
package com.ak.torch.core.loader.view.reward;

import com.ak.torch.core.loader.IAdLoader;

/** The reward video loader: a video is ready to show, and shows. */
public interface TorchRenderRewardAdLoader extends IAdLoader {
    boolean isReady();

    void show();
}
