/*
 * Switches the player between its inline layout and a landscape full-screen window by moving the
 * ClickMask container out of the host view into a WindowManager window and back. It listens to the
 * PlayerCore for full-screen toggles and key events. enterFullScreen and exitFullScreen flip the
 * shared PlayerState full-screen flag, rotate the Activity, set volume and video size through the
 * host's PlayerControl and ProgressCallback, and update the panel's buttons. The view moves are
 * posted through AppThreads.post. destroy() restores the orientation and removes the window if the
 * player is torn down while in full screen.
 */
package com.ak.torch.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ak.base.log.Logger;
import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.config.PlayerState;
import com.ak.torch.videoplayer.controls.ClickMask;
import com.ak.torch.videoplayer.controls.PlayPauseButton;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.host.OverlayComponent;
import com.ak.torch.videoplayer.host.PanelComponent;
import com.ak.torch.videoplayer.host.PlayerHost;
import com.ak.torch.videoplayer.host.ProgressCallback;
import com.ak.torch.videoplayer.player.PlayerControl;
import com.ak.torch.videoplayer.util.LayoutUtil;

/**
 * 全屏视图
 * <p>
 * Moves the player container into a window of its own in landscape and back again.
 */
public final class FullScreenController implements OverlayComponent, PlayerCore.FullScreenListener,
        PlayerCore.KeyEventListener {
    private PlayerHost player = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private WindowManager winManager = null;
    /**
     * Window parameters are built once, on the first enterFullScreen, and reused for every later
     * add. Only width and height are rewritten on each entry.
     */
    private WindowManager.LayoutParams flatParams = null;
    /**
     * The requested orientation is saved on each enterFullScreen and written back on exit or
     * destroy.
     */
    private int originalOrientation;

    public FullScreenController(PlayerHost playerView) {
        this.player = playerView;
        PlayerCore core = this.player.getPlayerCore();
        core.addListener((PlayerCore.FullScreenListener) this);
        core.addListener((PlayerCore.KeyEventListener) this);
    }

    private boolean initialized = false;

    @Override
    public final void enterFullScreen() {
        Activity activity = player.getActivity();
        if (null == activity) {
            return;
        }

        // Screen metrics are read once, on the first call that has an Activity, and are kept for
        // later entries. On API levels above 18 the width is replaced by the real screen width
        // from LayoutUtil.
        if (!initialized) {
            initialized = true;
            winManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int[] size = LayoutUtil.getScreenSize(winManager);
            screenWidth = size[0];
            screenHeight = size[1];
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                screenWidth = LayoutUtil.getRealScreenWidth(winManager);
            }

            flatParams = new WindowManager.LayoutParams();
            flatParams.format = PixelFormat.RGBA_8888;
            flatParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                flatParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }

        // The lazy setup above runs before this check, so winManager and flatParams are set for
        // the posted add below.
        PlayerState state = player.getVideoState();
        if (state.isFullScreen()) {
            return;
        }

        // set full screen
        state.setFullScreen(true);

        // remember original
        this.originalOrientation = activity.getRequestedOrientation();

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // force it fullscreen.
        flatParams.width = screenWidth;
        // Example: a screenHeight of 1920 with a 60-pixel status bar gives a window height of
        // 1860.
        flatParams.height = screenHeight - LayoutUtil.getStatusBarHeight(activity);

        // set full volume
        PlayerControl playerControl = player.getPlayerControl();
        playerControl.setVolume(1.0F);
        setVideoSize(flatParams.width, flatParams.height);

        // set parts
        PanelComponent panelComponent = player.getPanelComponent();
        panelComponent.selectPlayPauseButton();
        panelComponent.refreshToggleButton();
        state.setSurfaceAttached(true);

        // The ClickMask is removed from the host before it is added to the window, because an
        // Android view can have only one parent and addView throws if it already has one.
        final ClickMask clickMask = player.getComponents().getClickMask();
        if (null != clickMask) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    player.removeView(clickMask);
                    winManager.addView(clickMask, flatParams);
                }
            });
        }
    }

    private void setVideoSize(int width, int height) {
        ProgressCallback progressCallback = player.getProgressCallback();
        progressCallback.onVideoSizeChanged(width, height);
    }

    @Override
    public final void exitFullScreen() {
        Activity activity = player.getActivity();
        if (null == activity) {
            return;
        }

        PlayerState state = player.getVideoState();
        if (!state.isFullScreen()) {
            return;
        }

        // remove full screen
        state.setFullScreen(false);

        restoreOrientation(activity);

        // set the inline volume
        PlayerControl playerControl = player.getPlayerControl();
        // Volume goes back to 1.0 if playback is running and to 0.0 otherwise, whereas entering
        // full screen always sets 1.0.
        playerControl.setVolume(playerControl.isPlaying() ? 1.0F : 0.0F);

        // Back to the inline box; a 0 width or height means it is unknown, so the size is kept.
        int videoWidth = state.getWidth();
        int videoHeight = state.getHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            setVideoSize(videoWidth, videoHeight);
        }

        // set parts
        PanelComponent panelComponent = player.getPanelComponent();
        panelComponent.unselectPlayPauseButton();
        panelComponent.refreshToggleButton();

        state.setSurfaceAttached(true);

        final ClickMask clickMask = player.getComponents().getClickMask();
        if (null != clickMask) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    // removeViewImmediate detaches the container from the window synchronously, so
                    // it has no parent when it is added back to the host right after.
                    winManager.removeViewImmediate(clickMask);

                    player.addView(clickMask, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }

    /**
     * Restores the orientation and removes the full screen window if it is still shown.
     */
    @Override
    public final void destroy() {
        PlayerState state = player.getVideoState();
        if (state.isFullScreen()) {
            Activity ac = player.getActivity();
            if (ac != null) {
                restoreOrientation(ac);
            }

            // The ClickMask is read before posting, so the removal uses this reference even though
            // releaseAll calls components.destroy() right after this method.
            final ClickMask clickMask = player.getComponents().getClickMask();
            if (null != clickMask) {
                AppThreads.post(new Runnable() {
                    @Override
                    public void run() {
                        winManager.removeViewImmediate(clickMask);
                    }
                });
            }
        }
        Logger.debug("BaseFullManager has destroyed");
    }

    private void restoreOrientation(Activity activity) {
        activity.setRequestedOrientation(originalOrientation);
    }

    @Override
    public final void onToggleClick(View view) {
        // An unselected button enters full screen and a selected one exits; enter and exit call
        // selectPlayPauseButton and unselectPlayPauseButton on the panel. A view of any other type
        // throws ClassCastException.
        if (!((PlayPauseButton) view).isSelected()) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    @Override
    public final void onKeyEvent(KeyEvent e) {
        if (!player.getVideoState().isFullScreen()) {
            return;
        }

        // Only the ACTION_UP of the back key acts, and ACTION_DOWN is ignored, so one press and
        // release exits once.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_UP) {
            exitFullScreen();
        }
    }
}
