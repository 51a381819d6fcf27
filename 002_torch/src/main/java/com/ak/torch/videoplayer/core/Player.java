/*
 * Fans engine playback events out to listeners registered by interface type. Each on* method takes
 * a snapshot of the listeners of the types it serves and calls each in turn, usually two types per
 * event, so one engine callback reaches both a specific listener and a broader group. onPrepared
 * must come before onPositionChanged for percentages to mean anything, since it stores the
 * duration that the percentage divides by; until then percent is 0. Listeners stay until release()
 * clears them all.
 */
package com.ak.torch.videoplayer.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The playback-event hub: the engine reports here, and each registered listener hears its group.
 * The groups reproduce the ad video codes: StateListener start (81), BufferListener pause (82),
 * CommandListener resume (83) and stop or error (84), SeekListener completion (85),
 * PositionListener and VolumeListener progress. Each listener is kept once per type.
 */
public class Player {
    public interface StateListener {
        default void onStateChanged(int position) {
        }
    }

    public interface BufferListener {
        default void onBufferChanged(int position) {
        }
    }

    public interface CommandListener {
        default void onPlayCommand(int position) {
        }

        default void onStopCommand(int position) {
        }
    }

    public interface SeekListener {
        default void onSeekRequest(int duration) {
        }

        default void onBackwardSeek(int position) {
        }
    }

    public interface PositionListener {
        default void onPositionChanged(int current, int total, int percent) {
        }
    }

    public interface SizeChangeListener {
        default void onRatioChanged(int duration, int width, int height) {
        }
    }

    public interface VolumeListener {
        default void onVolumeChanged(int position) {
        }
    }

    public interface PreparedListener {
        default void onPrepared(int duration, int width, int height) {
        }
    }

    public interface StartedListener {
        default void onStarted(int position) {
        }
    }

    public interface ProgressListener {
        default void onProgress(int position) {
        }
    }

    public interface CompletedListener {
        default void onCompleted(int duration) {
        }
    }

    public interface ResumedListener {
        default void onResumed(int position) {
        }
    }

    public interface PausedListener {
        default void onPaused(int position) {
        }
    }

    public interface StoppedListener {
        default void onStopped(int position) {
        }
    }

    public interface ErrorListener {
        default void onError(int position) {
        }
    }

    /**
     * Interface class to a concurrent set of listeners: registering the same object twice under
     * one type keeps it once, while one object can sit under several types.
     */
    private final Map<Class<?>, Set<Object>> listeners = new ConcurrentHashMap<>();
    /**
     * Last duration given to onPrepared, 0 until then; volatile so a value written by onPrepared
     * on one thread is seen by onPositionChanged on another.
     */
    private volatile int duration;

    public Player() {
    }

    private void add(Class<?> type, Object listener) {
        // computeIfAbsent creates the set atomically on a type's first listener, so two concurrent
        // first adds can't lose one to a replaced set.
        listeners.computeIfAbsent(type, k -> ConcurrentHashMap.newKeySet()).add(listener);
    }

    @SuppressWarnings("unchecked")
    private <T> Collection<T> of(Class<T> type) {
        Set<Object> set = listeners.get(type);
        // The copy lets a listener add listeners or call release() during dispatch without
        // disturbing the loop; a type never registered gives an empty list rather than null. The
        // cast holds because each addListener overload stores under its own interface's class.
        return set == null ? java.util.Collections.<T>emptyList() : (Collection<T>) new java.util.ArrayList<>(set);
    }

    public void addListener(StateListener l) { add(StateListener.class, l); }
    public void addListener(BufferListener l) { add(BufferListener.class, l); }
    public void addListener(CommandListener l) { add(CommandListener.class, l); }
    public void addListener(SeekListener l) { add(SeekListener.class, l); }
    public void addListener(PositionListener l) { add(PositionListener.class, l); }
    public void addListener(SizeChangeListener l) { add(SizeChangeListener.class, l); }
    public void addListener(VolumeListener l) { add(VolumeListener.class, l); }
    public void addListener(PreparedListener l) { add(PreparedListener.class, l); }
    public void addListener(StartedListener l) { add(StartedListener.class, l); }
    public void addListener(ProgressListener l) { add(ProgressListener.class, l); }
    public void addListener(CompletedListener l) { add(CompletedListener.class, l); }
    public void addListener(ResumedListener l) { add(ResumedListener.class, l); }
    public void addListener(PausedListener l) { add(PausedListener.class, l); }
    public void addListener(StoppedListener l) { add(StoppedListener.class, l); }
    public void addListener(ErrorListener l) { add(ErrorListener.class, l); }

    /**
     * Adds like addListener(SizeChangeListener) does; it does not replace an earlier size
     * listener, so both are called.
     */
    public void setSizeChangeListener(SizeChangeListener l) {
        add(SizeChangeListener.class, l);
    }

    /**
     * Does nothing: preparing, buffering updates and release reach no listener.
     */
    public void onPreparing() {
    }

    public void onPrepared(int durationMs, int videoWidth, int videoHeight) {
        // Stored before any listener runs, so a progress event fired from inside a listener here
        // already sees the new duration.
        duration = durationMs;
        for (PreparedListener l : of(PreparedListener.class)) l.onPrepared(durationMs, videoWidth, videoHeight);
        // Size listeners get the same three values, duration first, then width and height.
        for (SizeChangeListener l : of(SizeChangeListener.class)) l.onRatioChanged(durationMs, videoWidth, videoHeight);
    }

    public void onPlayStarted(int position) {
        for (StartedListener l : of(StartedListener.class)) l.onStarted(position);
        // State listeners always get 0, not the position passed in.
        for (StateListener l : of(StateListener.class)) l.onStateChanged(0);
    }

    public void onPositionChanged(int position) {
        // Read once into a local so a concurrent onPrepared can't change it between the zero check
        // and the division.
        int total = duration;
        for (ProgressListener l : of(ProgressListener.class)) l.onProgress(position);
        // Integer percent: position 15000 of total 60000 gives 1500000 / 60000 = 25; with no
        // duration yet it is 0 instead of a division by zero.
        for (PositionListener l : of(PositionListener.class)) l.onPositionChanged(position, total, total > 0 ? position * 100 / total : 0);
        // Volume listeners are passed the position, on every progress tick.
        for (VolumeListener l : of(VolumeListener.class)) l.onVolumeChanged(position);
    }

    public void onPaused(int position) {
        for (PausedListener l : of(PausedListener.class)) l.onPaused(position);
        for (BufferListener l : of(BufferListener.class)) l.onBufferChanged(position);
    }

    public void onResumed(int position) {
        for (ResumedListener l : of(ResumedListener.class)) l.onResumed(position);
        // Command listeners hear onPlayCommand on resume, and onStopCommand on both stop and
        // error, so only an ErrorListener can tell an error from a stop.
        for (CommandListener l : of(CommandListener.class)) l.onPlayCommand(position);
    }

    public void onStopped(int position) {
        for (StoppedListener l : of(StoppedListener.class)) l.onStopped(position);
        for (CommandListener l : of(CommandListener.class)) l.onStopCommand(position);
    }

    public void onError(int position) {
        for (ErrorListener l : of(ErrorListener.class)) l.onError(position);
        for (CommandListener l : of(CommandListener.class)) l.onStopCommand(position);
    }

    public void onCompleted(int durationMs) {
        for (CompletedListener l : of(CompletedListener.class)) l.onCompleted(durationMs);
        // Seek listeners get onSeekRequest with the completion duration; onBackwardSeek is never
        // called from here.
        for (SeekListener l : of(SeekListener.class)) l.onSeekRequest(durationMs);
    }

    public void onBufferingUpdate(int bufferedMs) {
    }

    public void onReleased(int position) {
    }

    public void release() {
        // Drops every listener of every type but keeps the stored duration; later events run and
        // reach no one until listeners are added again.
        listeners.clear();
    }
}
