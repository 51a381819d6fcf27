/*
 * Playback event hooks for a view layer, each carrying the current position and, for render start
 * and progress, the duration.
 */
package com.ak.torch.player;

public interface PlayerViewCallback {
    void onError(int position);

    void onRenderStart(int position, int duration);

    void onPause(int position);

    void onProgress(int position, int duration);

    void onResume(int position);

    void onComplete(int position);

    void onStop();
}
