/*
 * SurfaceManager for a NativePlayer; its only override, onRelease, writes a log line when the
 * surface is released.
 */
package com.ak.torch.videoplayer.nativead;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.controller.SurfaceManager;

/** The native player's surface handling. */
final class NativeGestureHandler extends SurfaceManager {
    NativeGestureHandler(NativePlayer player) {
        super(player);
    }

    @Override
    public void onRelease() {
        Logger.log("native player surface released");
    }
}
