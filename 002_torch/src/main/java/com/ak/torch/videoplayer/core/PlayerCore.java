/*
 * Routes view-level input to listeners keyed by interface type, the same way Player dispatches
 * playback: each on* entry point snapshots the listeners of one or two types and calls them in
 * turn. Clicks become play, pause, reset, stop or engine-init requests, or go to per-widget click
 * listeners; the three touch entry points share one filter that forwards only down and up; surface
 * and key events pass straight through. Several entry points reach a listener whose name differs
 * from the button's, so the mapping in each method decides the behaviour. release() drops every
 * listener.
 */
package com.ak.torch.videoplayer.core;

import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The router of UI events: the widgets' taps and touches, the surface, keys and the landing page
 * closing are passed to the listener that acts on each. Each listener is kept once per type.
 */
public class PlayerCore {
    public interface FullScreenListener { void onToggleClick(View view); }
    public interface KeyEventListener { void onKeyEvent(KeyEvent event); }
    public interface PlayerCoreListenerF { void onTouchDown(MotionEvent event); }
    public interface PlayerCoreListenerG { void onTouchUp(MotionEvent event); }
    public interface PlayerCoreListenerH { void onContentClick(View view); }
    public interface PlayerCoreListenerI { void onActionClick(View view); }
    public interface PlayerCoreListenerO { void onPlayerClick(View view); }
    public interface PlayerStateListener { void initEngine(); }
    public interface PlayerEndListener { void onDismissed(); }
    public interface FrameCallback { void onSurfaceTextureCreated(SurfaceTexture surface, int width, int height); }
    public interface SurfaceCallback { void onSurfaceTextureDestroyed(); }
    public interface PlayRequestListener { void onPlayRequested(); }
    public interface StateChangeListener { void onStateChanged(); }
    public interface PauseRequestListener { void onPauseRequested(); }
    public interface StopListener { void onStop(); }
    public interface ResetListener { void onReset(); }
    public interface FullScreenToggleListener { void toggleFullScreen(View view); }

    /**
     * Each interface class maps to a concurrent set, so one object is kept once per type and
     * registration may run alongside dispatch.
     */
    private final Map<Class<?>, Set<Object>> listeners = new ConcurrentHashMap<>();

    public PlayerCore() {
    }

    private void add(Class<?> type, Object listener) {
        listeners.computeIfAbsent(type, k -> ConcurrentHashMap.newKeySet()).add(listener);
    }

    @SuppressWarnings("unchecked")
    private <T> Collection<T> of(Class<T> type) {
        Set<Object> set = listeners.get(type);
        // A type never registered gives a fresh empty list; otherwise a copy, so a listener
        // registered during dispatch is not called in that same round.
        return set == null ? new ArrayList<T>() : (Collection<T>) new ArrayList<>(set);
    }

    public void addListener(FullScreenListener l) { add(FullScreenListener.class, l); }
    public void addListener(KeyEventListener l) { add(KeyEventListener.class, l); }
    public void addListener(PlayerCoreListenerF l) { add(PlayerCoreListenerF.class, l); }
    public void addListener(PlayerCoreListenerG l) { add(PlayerCoreListenerG.class, l); }
    public void addListener(PlayerCoreListenerH l) { add(PlayerCoreListenerH.class, l); }
    public void addListener(PlayerCoreListenerI l) { add(PlayerCoreListenerI.class, l); }
    public void addListener(PlayerCoreListenerO l) { add(PlayerCoreListenerO.class, l); }
    public void addListener(PlayRequestListener l) { add(PlayRequestListener.class, l); }
    public void addListener(StateChangeListener l) { add(StateChangeListener.class, l); }
    public void addListener(PauseRequestListener l) { add(PauseRequestListener.class, l); }
    public void addListener(StopListener l) { add(StopListener.class, l); }
    public void addListener(ResetListener l) { add(ResetListener.class, l); }
    public void addListener(FullScreenToggleListener l) { add(FullScreenToggleListener.class, l); }
    /**
     * The set* methods add rather than replace: a second listener of the same type is called too.
     */
    public void setListener(PlayerStateListener l) { add(PlayerStateListener.class, l); }
    public void setListener(PlayerEndListener l) { add(PlayerEndListener.class, l); }
    public void setFrameCallback(FrameCallback l) { add(FrameCallback.class, l); }
    public void setSurfaceCallback(SurfaceCallback l) { add(SurfaceCallback.class, l); }

    /** The centre play button or the cover: play. */
    public void onCenterClick() {
        for (PlayRequestListener l : of(PlayRequestListener.class)) l.onPlayRequested();
    }

    public void onBackgroundClick() {
        // The background behaves exactly as the centre button and reaches play-request listeners.
        onCenterClick();
    }

    public void onBackClick() {
        // Back goes to pause-request listeners; nothing is dismissed from here.
        for (PauseRequestListener l : of(PauseRequestListener.class)) l.onPauseRequested();
    }

    /** The replay button after completion. */
    public void onCloseClick() {
        for (ResetListener l : of(ResetListener.class)) l.onReset();
    }

    /** "点击重试" after an error. */
    public void onRetryClick() {
        for (StopListener l : of(StopListener.class)) l.onStop();
    }

    public void onSkipClick() {
        // Skip reaches PlayerStateListener.initEngine, not a stop or close listener.
        for (PlayerStateListener l : of(PlayerStateListener.class)) l.initEngine();
    }

    /** The bottom-right button: full screen in and out. */
    public void onPlayPauseClick(View view) {
        for (FullScreenListener l : of(FullScreenListener.class)) l.onToggleClick(view);
    }

    /** The bottom-left button: sound on and off. */
    public void onToggleClick(View view) {
        for (FullScreenToggleListener l : of(FullScreenToggleListener.class)) l.toggleFullScreen(view);
    }

    public void onVideoClick(View view) {
        for (PlayerCoreListenerO l : of(PlayerCoreListenerO.class)) l.onPlayerClick(view);
    }

    public void onMoreTextClick(View view) {
        for (PlayerCoreListenerH l : of(PlayerCoreListenerH.class)) l.onContentClick(view);
    }

    public void onMoreClick(View view) {
        for (PlayerCoreListenerI l : of(PlayerCoreListenerI.class)) l.onActionClick(view);
    }

    public void onVideoTouch(MotionEvent event) {
        // Video, more-button and more-text touches are not told apart: all three share touch().
        touch(event);
    }

    public void onMoreTouch(MotionEvent event) {
        touch(event);
    }

    public void onMoreTextTouch(MotionEvent event) {
        touch(event);
    }

    private void touch(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are forwarded; move and cancel reach no listener, so a
        // cancelled gesture leaves a down with no matching up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (PlayerCoreListenerF l : of(PlayerCoreListenerF.class)) l.onTouchDown(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            for (PlayerCoreListenerG l : of(PlayerCoreListenerG.class)) l.onTouchUp(event);
        }
    }

    public void onKeyEvent(KeyEvent event) {
        for (KeyEventListener l : of(KeyEventListener.class)) l.onKeyEvent(event);
    }

    public void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {
        for (FrameCallback l : of(FrameCallback.class)) l.onSurfaceTextureCreated(surface, width, height);
    }

    public void onSurfaceDestroyed() {
        for (SurfaceCallback l : of(SurfaceCallback.class)) l.onSurfaceTextureDestroyed();
    }

    /** The landing page closed: playback goes on. */
    public void onInnerClosed() {
        // Every state-change listener runs before any dismissal listener.
        for (StateChangeListener l : of(StateChangeListener.class)) l.onStateChanged();
        for (PlayerEndListener l : of(PlayerEndListener.class)) l.onDismissed();
    }

    public void release() {
        // Clears every type; entry points keep working afterwards but reach no one.
        listeners.clear();
    }
}
