package com.ak.torch.player;

/**
 * View-side playback events; VideoPlayer reports through PlayerCallback instead.
 */
public interface PlayerViewCallback {
    void onBuffering(int percent);

    void onSizeChanged(int width, int height);

    void onPrepared(int duration);

    void onSeek(int position, int lastPosition);

    void onStart(int position);

    void onPause(int position);

    void onStop();
}
