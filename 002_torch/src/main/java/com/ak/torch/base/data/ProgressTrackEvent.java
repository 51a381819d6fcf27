/*
 * A playback milestone used by AdConfig's progress tracking.
 */
package com.ak.torch.base.data;

/** A playback milestone: once playback passes seconds, event 80 is sent with value. */
public class ProgressTrackEvent {
    public int seconds;
    public int value;
}
