/*
 * Adapts a PlayerHost for splash playback. Once initialised, it registers itself on the host's
 * PlayerCore for both state and end events. initEngine starts nothing: it notifies the host's
 * close sender when there is one, then stops.
 */
package com.ak.torch.videoplayer.player;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.PlayerCloseSender;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.core.PlayerCore.PlayerEndListener;
import com.ak.torch.videoplayer.core.PlayerCore.PlayerStateListener;
import com.ak.torch.videoplayer.host.PlayerHost;

public final class SplashPlayer extends AbstractPlayerController implements PlayerEndListener, PlayerStateListener {
    public SplashPlayer(PlayerHost host) {
        super(host);
    }

    @Override
    protected final void onInit() {
        PlayerCore player = host.getPlayerCore();
        // The casts pick the setListener overload for each listener interface, since this class
        // implements both.
        player.setListener((PlayerStateListener) this);
        player.setListener((PlayerEndListener) this);
    }

    @Override
    public final void initEngine() {
        PlayerCloseSender sender = host.getCloseSender();
        if (sender != null) sender.dispatchClose();
        stop();
    }

    @Override
    public final void onDismissed() {
        stop();
    }

    @Override
    public final void release() {
        super.release();
        Logger.log("SplashInternalPlayer has destroyed");
    }
}
