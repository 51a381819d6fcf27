/*
 * Two no-argument calls, attachView() and release(); neither returns anything.
 */
package com.ak.torch.videoplayer.host;

/** The ad's side of the video: exposure, and release. */
public interface VideoEventListener {
    void release();

    void attachView();
}
