/*
 * Background task that reports an ad-card click to the activity's listener. It passes along the
 * clicked view and the touch down and up points the activity last recorded.
 */
package com.ak.torch.plak.videoad;

import android.view.View;

import com.ak.task.base.BaseTask;

/**
 * 上报广告点击
 */
final class PrepareTask extends BaseTask {
    private SplashVideoActivity parentListener;
    private View clickedView;

    PrepareTask(SplashVideoActivity rewardVideo, String name, View view) {
        super(name, 99);
        this.parentListener = rewardVideo;
        this.clickedView = view;
    }

    @Override
    public final Object call() {
        // If no listener was found in the cache, the click is not reported. The touch points are
        // read when the task runs, not when the click happened.
        if (parentListener.hasViewListener()) {
            parentListener.viewListener.onAdClick(clickedView, parentListener.touchDownPoint, parentListener.touchUpPoint);
        }
        return null;
    }
}
