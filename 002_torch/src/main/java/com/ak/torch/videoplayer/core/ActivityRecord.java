/*
 * Keeps the player views of one Activity and drives them through its lifecycle. onPaused pauses
 * only those playing and remembers them in pausedHere, onResumed resumes just those and forgets
 * them, onDestroyed releases each, and release() empties both lists. Every method synchronizes on
 * the record, so a lifecycle callback and add() never interleave.
 */
package com.ak.torch.videoplayer.core;

import android.app.Activity;

import com.ak.torch.videoplayer.controller.BaseVideoView;

import java.util.ArrayList;
import java.util.List;

/** The players of one Activity: paused with it, resumed with it, released when it is destroyed. */
public class ActivityRecord {
    private final List<BaseVideoView> players = new ArrayList<>();
    private final List<BaseVideoView> pausedHere = new ArrayList<>();

    public synchronized void add(BaseVideoView player) {
        // contains() makes a second add of the same view a no-op, so it is never paused, resumed
        // or released twice per callback.
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public synchronized void onPaused(Activity activity) {
        for (BaseVideoView p : players) {
            if (p.isPlaying()) {
                p.pause();
                pausedHere.add(p);
            }
        }
    }

    public synchronized void onResumed(Activity activity) {
        for (BaseVideoView p : pausedHere) {
            p.resume();
        }
        pausedHere.clear();
    }

    public synchronized void onDestroyed(Activity activity) {
        for (BaseVideoView p : players) {
            p.releaseAll();
        }
    }

    public synchronized void release() {
        players.clear();
        pausedHere.clear();
    }
}
