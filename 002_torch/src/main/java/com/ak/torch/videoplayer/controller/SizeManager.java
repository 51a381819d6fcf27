/*
 * Keeps the player view and the video surface inside it at fixed proportions. onProgress takes a
 * new player width, derives the height from the player aspect ratio (16:9 from the public
 * constructor) and then fits the video. onRatioChanged records the video's own aspect ratio and
 * refits. onVideoSizeChanged scales the texture view and center container to the largest box of
 * that ratio that fits inside the player. Sizes live in the host's PlayerState, and each layout
 * change is made by writing layout params and posting requestLayout through AppThreads.
 */
package com.ak.torch.videoplayer.controller;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;

import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.config.PlayerState;
import com.ak.torch.videoplayer.controls.CenterContainer;
import com.ak.torch.videoplayer.controls.VideoTextureView;
import com.ak.torch.videoplayer.host.PlayerHost;
import com.ak.torch.videoplayer.host.ProgressCallback;
import com.ak.torch.videoplayer.core.Player;

/**
 * 负责尺寸调整
 */
public final class SizeManager implements ProgressCallback, Player.SizeChangeListener {

    /**
     * 默认的播放器宽高比
     */
    private static float DEFAULT_ASPECT_RATIO = 16f / 9f;

    /**
     * 播放器
     */
    private PlayerHost player = null;

    /**
     * The bridge is used as the PlayerHost, which fixes the player ratio at the 16:9 default.
     */
    public SizeManager(BaseVideoView bridge) {
        this(bridge, DEFAULT_ASPECT_RATIO);
    }

    /**
     * @param aspectRatio 播放器宽高比
     */
    private SizeManager(PlayerHost player, float aspectRatio) {
        this.player = player;
        // The player ratio is stored in the shared PlayerState, where onProgress reads it back.
        this.player.getVideoState().setAspectRatio(aspectRatio);
        // Registers with the host's event hub so that this object receives size-change callbacks.
        this.player.getEventHub().setSizeChangeListener(this);
    }

    //#####################################################################################
    //    description : 根据宽度, 等比例调整播放器
    //    need return : 无
    //#####################################################################################
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void onProgress(final int width) {
        final PlayerState state = player.getVideoState();
        // A zero width, or one equal to the stored width, returns at once, so repeated callbacks
        // with the same width never lay out the player again.
        if (0 == width || width == state.getWidth()) {
            return;
        }
        state.setWidth(width);
        // Example: width 1080 at 16:9 gives 1080 / 1.7777 = 607.5, which the cast truncates to
        // 607.
        state.setHeight((int) (width / state.getAspectRatio()));
        final PlayerHost playerView = player;
        final ViewGroup.LayoutParams layoutParams;
        if ((layoutParams = playerView.getLayoutParams()) != null) {
            layoutParams.width = state.getWidth();
            layoutParams.height = state.getHeight();
            // The params are updated first and requestLayout is posted through AppThreads rather
            // than called inline.
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    playerView.requestLayout();
                }
            });
            com.ak.base.log.Logger.log("layout player: " + layoutParams.width + " " + layoutParams.height);
        }
        // When the host reports no child views, only the outer player is resized and the video fit
        // is skipped.
        if (!player.hasChildViews()) {
            return;
        }
        int playerWidth = state.getWidth();
        int playerHeight = state.getHeight();
        if (playerWidth != 0 && playerHeight != 0) {
            onVideoSizeChanged(playerWidth, playerHeight);
        }
    }

    //#####################################################################################
    //    description : 等比缩放视频view
    //    need return : 无
    //#####################################################################################
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void onVideoSizeChanged(int width, int height) {
        // 调节Surface尺寸,以适应对应比例
        PlayerState state = player.getVideoState();
        // A video ratio of 0 means none has been set, and fitting is skipped.
        if (0.0f == state.getVideoAspectRatio()) {
            return;
        }

        // Fit inside the player box. Example: for a 1080x607 player (ratio 1.78) and 4:3 video,
        // 1.78 is not below 1.33, so the height stays 607 and the width becomes 809. For 2:1
        // video, 1.78 < 2, so the width stays 1080 and the height becomes 540.
        if (((float) width / height) < state.getVideoAspectRatio()) {
            state.setVideoWidth(width);
            state.setVideoHeight((int) (width / state.getVideoAspectRatio()));
        } else {
            state.setVideoHeight(height);
            state.setVideoWidth((int) (height * state.getVideoAspectRatio()));
        }

        final ViewGroup.LayoutParams layoutParams;
        final VideoTextureView textureView = player.getComponents().getTextureView();
        if (null != textureView && null != (layoutParams = textureView.getLayoutParams())) {
            layoutParams.width = state.getVideoWidth();
            layoutParams.height = state.getVideoHeight();
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    textureView.requestLayout();
                }
            });
            com.ak.base.log.Logger.log("layout video: " + layoutParams.width + " " + layoutParams.height);
        }

        final ViewGroup.LayoutParams layoutParams2;
        final CenterContainer containerLayout = player.getComponents().getCenterContainer();
        // The center container gets exactly the video box, matching the texture view.
        if (null != containerLayout && null != (layoutParams2 = containerLayout.getLayoutParams())) {
            layoutParams2.width = state.getVideoWidth();
            layoutParams2.height = state.getVideoHeight();
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    containerLayout.requestLayout();

                }
            });
        }
    }

    //#####################################################################################
    //    description : 更新视频宽高比, 重新调整视频view
    //    need return : 无
    //#####################################################################################
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void onRatioChanged(int format, int width, int height) {
        PlayerState state = player.getVideoState();
        // Float division of the reported size. For example, 640x480 gives 1.333.
        state.setVideoAspectRatio((float) width / height);
        int playerWidth = state.getWidth();
        int playerHeight = state.getHeight();
        // Until onProgress has stored a player size, only the ratio is recorded; the fit happens
        // later from onProgress.
        if (playerWidth == 0 || playerHeight == 0) {
            return;
        }
        onVideoSizeChanged(playerWidth, playerHeight);
    }

    @Override
    public final void onEnd() {
        com.ak.base.log.Logger.log("BaseSizeManager has destroyed");
    }
}
