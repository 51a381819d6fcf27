/*
 * Base for panel components that register with the host's event hub for position and size-change
 * events when they are constructed.
 */
package com.ak.torch.videoplayer.controller;

import com.ak.torch.videoplayer.core.Player;
import com.ak.torch.videoplayer.host.PanelComponent;
import com.ak.torch.videoplayer.host.PlayerHost;

/**
 * Base panel component listening to position and ratio events.
 * <p>
 */
public abstract class BaseListener implements PanelComponent, Player.PositionListener, Player.SizeChangeListener {
    protected PlayerHost player = null;

    public BaseListener(PlayerHost playerView) {
        this.player = playerView;
        init();
    }

    /**
     * Called from the constructor before subclass fields are initialized. An override must call
     * super.init(), or the two listeners are never registered.
     */
    protected void init() {
        Player events = this.player.getEventHub();
        events.addListener((Player.PositionListener) this);
        events.addListener((Player.SizeChangeListener) this);
    }

    @Override
    public void release() {

    }
}
