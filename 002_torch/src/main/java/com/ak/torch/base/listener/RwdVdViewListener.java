/*
 * Lets the reward video page report loading, display, clicks, playback changes and progress, and
 * whether closing earned the reward.
 */
package com.ak.torch.base.listener;

import android.graphics.Point;
import android.view.View;

/** What the reward video page tells its loader. */
public interface RwdVdViewListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String msg);

    void onAdShow(View view);

    void onAdClick(View view, Point down, Point up);

    void onVideoChanged(int what, int arg);

    void updateVideoProgress(int progress);

    void onViewClose(boolean rewarded);
}
