/*
 * Queued task that hands a Surface, or null, to the MediaPlayer of a VideoPlayerImp. It does
 * nothing once that player is released, and it passes any failure to the player's handleError.
 */
package com.ak.torch.videoplayer.player;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Surface;

import com.ak.base.log.Logger;
import com.ak.exec.task.PlayerTask;

final class SurfaceTask extends PlayerTask {
    private Surface surface;
    private VideoPlayerImp player;

    SurfaceTask(VideoPlayerImp player, String tag, Surface surface) {
        super(tag, 99);
        this.player = player;
        this.surface = surface;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void run() {
        if (player.released) return;
        try {
            player.mediaPlayer.setSurface(surface);
            Logger.log("PlayerImp set surface");
        } catch (Throwable e) {
            player.handleError(Log.getStackTraceString(e));
        }
    }
}
