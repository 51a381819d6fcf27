/*
 * Receives playback events from VideoPlayer, with positions and durations passed as the int values
 * read from MediaPlayer; VideoPlayer ignores the boolean that onError returns.
 */
package com.ak.torch.player;

/**
 * 播放器回调
 */
public interface PlayerCallback {
    void onBuffering(int percent);

    void onVideoSize(int width, int height);

    /**
     * 渲染开始回调
     */
    void onRenderStart(int currentPosition, int duration);

    void onProgress(int currentPosition, int duration);

    void onComplete(int currentPosition);

    void onStop();

    void onPause(int currentPosition);

    void onResume(int currentPosition);

    boolean onError(int error, int currentPosition);
}
