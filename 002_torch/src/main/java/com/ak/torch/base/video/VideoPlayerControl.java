/*
 * The operations a page needs from a video player, whatever player sits behind them.
 */
package com.ak.torch.base.video;

import android.view.View;

/** A video player as a page drives it: its view, start, stop, replay and sound. */
public interface VideoPlayerControl {
    View getView();

    void start();

    void stop();

    void replay();

    boolean isMuted();

    void setMuted(boolean muted);
}
