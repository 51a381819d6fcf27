/*
 * Forwards player events to a BridgeObject as numeric ids, with each call posted through
 * AppThreads.post instead of being made on the thread that raised the event. The constructor
 * registers the object with the player's event hub under seven listener types. Every handler then
 * checks that a bridge exists and posts one invoke carrying the id and, except for seek requests,
 * an int argument. State 0 goes out as id 77502, while other states and play commands go out as
 * 77505.
 */
package com.ak.torch.videoplayer.controller;

import com.ak.base.app.AppThreads;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.core.Player;
import com.ak.torch.videoplayer.host.PlayerHost;

/**
 * BaseBridgeController - 跨端属性实现代理
 * <p>
 * 将播放器事件异步转发给跨端对象
 * <p>
 */
public abstract class BaseBridgeController implements Player.StateListener, Player.BufferListener,
        Player.CommandListener, Player.SeekListener, Player.PositionListener, Player.SizeChangeListener,
        Player.VolumeListener {
    private PlayerHost player = null;

    private BridgeObject bridge = null;

    /**
     * Registration happens before any subclass constructor body runs, so an event delivered during
     * construction reaches handlers while subclass fields are still unset. Each cast selects the
     * listener interface this object is added as.
     */
    public BaseBridgeController(PlayerHost playerView, BridgeObject callback) {
        this.player = playerView;
        this.bridge = callback;
        Player events = this.player.getEventHub();
        events.addListener((Player.SizeChangeListener) this);
        events.addListener((Player.PositionListener) this);
        events.addListener((Player.SeekListener) this);
        events.addListener((Player.BufferListener) this);
        events.addListener((Player.VolumeListener) this);
        events.addListener((Player.StateListener) this);
        events.addListener((Player.CommandListener) this);
    }

    /**
     * The value is captured as a final parameter, so the posted Runnable sends the value seen when
     * the event fired, not a later one. Stop commands also go out through this method, as id
     * 77503.
     */
    public final void onVolumeEvent(final int position) {
        if (bridge != null) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    bridge.invoke(77503, position);
                }
            });
        }
    }

    public final void onSeekEvent(final int position) {
        if (bridge != null) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    bridge.invoke(77504, position);
                }
            });
        }
    }

    /**
     * Shared by onStateChanged for non-zero states and by onPlayCommand, and both send id 77505
     * with their int argument.
     */
    private void onStateEvent(final int position) {
        if (bridge != null) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    bridge.invoke(77505, position);
                }
            });
        }
    }

    @Override
    public final void onPositionChanged(final int position, int duration, int percent) {
        if (bridge != null) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    bridge.invoke(77501, position);
                }
            });
        }
    }

    @Override
    public final void onStateChanged(final int state) {
        // Example: state 0 sends invoke(77502, 0), while state 3 is routed to onStateEvent and
        // sends invoke(77505, 3).
        if (state == 0) {
            if (bridge != null) {
                AppThreads.post(new Runnable() {
                    @Override
                    public void run() {
                        bridge.invoke(77502, state);
                    }
                });
            }
        } else {
            onStateEvent(state);
        }
    }

    @Override
    public final void onBufferChanged(int position) {
        // The paused position is sent through onSeekEvent, under id 77504.
        onSeekEvent(position);
    }

    @Override
    public final void onPlayCommand(int position) {
        onStateEvent(position);
    }

    @Override
    public final void onStopCommand(int position) {
        onVolumeEvent(position);
    }

    @Override
    public final void onSeekRequest(int duration) {
        if (bridge != null) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    // The seek request is sent without an argument; duration is not forwarded.
                    bridge.invoke(77506);
                }
            });
        }
    }
}
