/*
 * Connects the texture view's surface to the player. Each time a SurfaceTexture is created, a new
 * Surface is wrapped around it and handed to PlayerControl. When the texture is destroyed, the
 * Surface is removed unless PlayerState marks it as attached. The constructor registers this
 * object as the PlayerCore's frame and surface callback, so the host's PlayerCore must exist
 * before this manager is built.
 */
package com.ak.torch.videoplayer.controller;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import com.ak.torch.videoplayer.config.PlayerState;
import com.ak.torch.videoplayer.host.TextureCallback;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.core.PlayerCore.FrameCallback;
import com.ak.torch.videoplayer.core.PlayerCore.SurfaceCallback;
import com.ak.torch.videoplayer.player.PlayerControl;

/**
 * 负责Surface的创建和销毁
 */
public class SurfaceManager implements TextureCallback, SurfaceCallback, FrameCallback {

    /**
     * 播放器
     */
    protected BaseVideoView player = null;

    public SurfaceManager(BaseVideoView player) {
        this.player = player;
        PlayerCore mediaPlayer = this.player.getPlayerCore();
        mediaPlayer.setFrameCallback(this);
        mediaPlayer.setSurfaceCallback(this);
    }

    /**
     * Left empty: the release callback needs no work from this class.
     */
    @Override
    public void onRelease() {

    }

    //#####################################################################################
    //    description : SurfaceTexture可用时, 创建Surface并设置给播放器
    //    need return : 无
    //#####################################################################################
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {

        // ALWAYS: create new Surface using new texture
        Surface displayer = new Surface(surface);

        // Each new texture gets a new Surface, which replaces whatever surface PlayerControl held
        // before.
        player.getPlayerControl().setSurface(displayer);
        com.ak.base.log.Logger.log("onSurfaceTextureAvailable setDisplayer Surface");

    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void onSurfaceTextureCreated(SurfaceTexture surface, int width, int height) {
        // The creation callback is final and forwards to onSurfaceAvailable, which is public in a
        // non-final class and so is the point a subclass can override.
        this.onSurfaceAvailable(surface, width, height);
    }

    //#####################################################################################
    //    description : surface销毁后移除surface
    //    need return : 无
    //#####################################################################################
    @Override
    public final void onSurfaceTextureDestroyed() {

        // The attached flag acts as a one-time skip. While it is set, a destroy event only clears
        // the flag and keeps the current surface; a destroy that arrives with the flag clear
        // detaches the surface by passing null.
        PlayerControl playerControl = player.getPlayerControl();
        PlayerState playerState = player.getVideoState();

        // Release video surface.
        if (!playerState.isSurfaceAttached()) {
            playerControl.setSurface(null);
            com.ak.base.log.Logger.log("onSurfaceTextureDestroyed  setDisplayer null");
        } else {
            playerState.setSurfaceAttached(false);
        }
    }

}
