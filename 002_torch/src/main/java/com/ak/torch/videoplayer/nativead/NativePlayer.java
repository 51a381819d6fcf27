/*
 * Native ad video view that builds its collaborators in setActivity and forwards the public player
 * API to them. Playback calls go to playerControl, widget layout to panelComponent, full screen to
 * overlayComponent and backgrounds to backgroundUpdater. On each global layout it reports the
 * parent width while inline and, once the view has a positive size, loads the cover a single time
 * at that size. releaseAll detaches the layout listener and clears child views before the base
 * release.
 */
package com.ak.torch.videoplayer.nativead;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ak.base.log.Logger;
import com.ak.base.app.AppThreads;
import com.ak.torch.base.view.AdView;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.BackgroundUpdater;
import com.ak.torch.videoplayer.CoverLoader;
import com.ak.torch.videoplayer.EventHandler;
import com.ak.torch.videoplayer.controller.BaseVideoView;
import com.ak.torch.videoplayer.controller.FullScreenController;
import com.ak.torch.videoplayer.controller.SizeManager;
import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.config.PlayerState;
import com.ak.torch.videoplayer.core.Player;
import com.ak.torch.videoplayer.core.PlayerCore;

/**
 * Description 原生广告视频播放器
 */
public class NativePlayer extends BaseVideoView implements ViewTreeObserver.OnGlobalLayoutListener {
  public NativePlayer(@NonNull Activity activity, @NonNull AdView adData, @NonNull boolean autoPlay) {
    super(activity, adData, autoPlay);
  }

  @Override
  @RequiresApi(api = 14)
  public void setActivity(Activity activity) {
    // playerCore is created first because NativeLayouter's constructor calls
    // player.getPlayerCore() to register a listener, so it must exist before panelComponent is
    // built.
    playerCore = new PlayerCore();
    // Each collaborator receives this view as its host.
    clickListener = new EventHandler(this);
    components = new ComponentHolder(this);
    eventHub = new Player();
    playerControl = new com.ak.torch.videoplayer.player.NativePlayer(this);
    playerListener = new NativeAdTracker(this);
    playerState = new PlayerState();
    progressCallback = new SizeManager(this);
    textureCallback = new NativeGestureHandler(this);
    viewComponent = new NativeDisplayer(this);
    panelComponent = new NativeLayouter(this);
    overlayComponent = new FullScreenController(this);
    coverLoader = new CoverLoader(this);
    backgroundUpdater = new BackgroundUpdater(this);
  }

  @Override
  public void initViews() {
    // The click mask becomes a child view, and global layout callbacks are routed to
    // onGlobalLayout.
    addView(components.getClickMask());
    getViewTreeObserver().addOnGlobalLayoutListener(this);
  }


  @Override
  public void reset() {
    panelComponent.resetControls();
  }

  @Override
  public void initListeners() {
  }

  @Override
  public void stop() {
    playerControl.stop();
  }

  /** Muted is volume 0. */
  @Override
  public void setMuted(boolean muted) {
    playerControl.setVolume(muted ? 0f : 1f);
  }

  /** 0 idle or preparing, 1 playing, 2 paused, 3 stopped or completed, -1 none. */
  @Override
  public int getState() {
    return playerControl.getPlaybackState();
  }

  /** Plays again from the start. */
  @Override
  public void replay() {
    playerControl.open(null);
  }

  @Override
  public void setPrepared(boolean flag) {
    prepared = flag;
  }

  /**
   * true brings the cover back to full opacity with the center button; false returns to the center
   * button and cover layout.
   */
  @Override
  public void setControlsVisible(boolean isVisible) {
    if (isVisible) {
      panelComponent.restoreControls();
    } else {
      panelComponent.resetControls();
    }
  }

  @Override
  public void enterFullScreen() {
    overlayComponent.enterFullScreen();
  }

  @Override
  public void exitFullScreen() {
    overlayComponent.exitFullScreen();
  }

  /**
   * Reads the shared PlayerState rather than asking the full-screen controller.
   */
  @Override
  public boolean isFullScreen() {
    return playerState.isFullScreen();

  }

  @Override
  public void play() {
    playerControl.play();
  }

  /**
   * setPlaying and replay share open(): this passes the flag boxed, while replay passes null.
   */
  @Override
  public void setPlaying(boolean isPlaying) {
    playerControl.open(Boolean.valueOf(isPlaying));
  }

  @Override
  public void pause() {
    playerControl.pause();
  }

  /**
   * setAutoRotation and resume share load(): the flag is passed boxed here, and resume passes
   * null.
   */
  @Override
  public void setAutoRotation(boolean isAutoRotation) {
    playerControl.load(Boolean.valueOf(isAutoRotation));
  }

  @Override
  public void resume() {
    playerControl.load(null);
  }

  @Override
  public void setHasReplayWidget(boolean isHasReplayWidget) {
    playerControl.setHasReplayWidget(isHasReplayWidget);
  }

  @Override
  public boolean isPlaying() {
    return playerControl.isPlaying();

  }

  @Override
  public void setBackground(final int resId, final Drawable drawable) {
    backgroundUpdater.setBackground(resId, drawable);
  }

  @Override
  public int getCurrentPosition() {
    return playerControl.getCurrentPosition();
  }

  @Override
  public void onGlobalLayout() {
    NativePlayer nativePlayer;
    // Inline only: any parent width above 0 goes to the SizeManager on every layout pass, not just
    // the first.
    if (!playerState.isFullScreen()) {
      nativePlayer = this;
      ViewGroup localRoot = (ViewGroup) nativePlayer.getParent();
      if (localRoot != null) {
        final int landParentW = localRoot.getWidth();
        if (landParentW > 0) {
          nativePlayer.progressCallback.onProgress(landParentW);
        }
      }
    }
    // layoutReady latches after the first pass with a positive size. For example, a 0x0 pass
    // returns early, a 720x405 pass loads a 720x405 cover, and later passes skip the load.
    if (layoutReady) {
      return;
    }
    final int videoW = getWidth();
    final int videoH = getHeight();
    if (videoW <= 0) {
      return;
    }
    if (videoH <= 0) {
      return;
    }
    layoutReady = true;
    coverLoader.loadCover(videoW, videoH);
  }

  private boolean layoutReady = false;

  /** Set by the first releaseAll, so later calls do nothing. */
  private boolean released;


  @Override
  public void dispatchBridge(BridgeObject bridgeObject) {
    // The tracker is only constructed here; this view keeps no reference to it.
    new NativeBridgeTracker(this, bridgeObject);
  }

  @Override
  @RequiresApi(api = 14)
  public void releaseAll() {
    // released guards repeated release. Only the first call detaches the listener, clears child
    // views and releases the base.
    if (released) {
      return;
    }
    released = true;
    // Detaching first stops further onGlobalLayout calls while teardown proceeds.
    getViewTreeObserver().removeGlobalOnLayoutListener(this);
    AppThreads.post(new Runnable() {
      @Override
      public void run() {
        NativePlayer.this.removeAllViewsInLayout();
      }
    });
    super.releaseAll();
    Logger.log("NativePlayer has destroyed");
  }
}
