/*
 * Forwards native video ad input from the player core to the base controller. Touch-down and
 * touch-up both record the touch point, and taps on either the content or the action view go
 * through the same ad click handling. It registers for four player core listener interfaces in
 * init and only adds a log line on release.
 */
package com.ak.torch.videoplayer.nativead;

import android.view.MotionEvent;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.controller.BaseController;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.host.PlayerHost;

/**
 * Description 原生视频广告的触摸与点击跟踪类
 */
public final class NativeAdTracker extends BaseController implements
    PlayerCore.PlayerCoreListenerF,
    PlayerCore.PlayerCoreListenerG,
    PlayerCore.PlayerCoreListenerH,
    PlayerCore.PlayerCoreListenerI {
  public NativeAdTracker(PlayerHost torchVideoPlayer) {
    super(torchVideoPlayer);
  }

  @Override
  protected void init() {
    PlayerCore mediaPlayer = player.getPlayerCore();
    // The object is the same each time; each cast picks the listener role it is registered under.
    mediaPlayer.addListener((PlayerCore.PlayerCoreListenerI) this);
    mediaPlayer.addListener((PlayerCore.PlayerCoreListenerG) this);
    mediaPlayer.addListener((PlayerCore.PlayerCoreListenerH) this);
    mediaPlayer.addListener((PlayerCore.PlayerCoreListenerF) this);
  }

  @Override
  public void onTouchDown(MotionEvent motionEvent) {
    recordTouchPoint(motionEvent);
  }

  @Override
  public void onTouchUp(MotionEvent motionEvent) {
    recordTouchPoint(motionEvent);
  }

  @Override
  public void onContentClick(View view) {
    handleAdClick(view);
  }

  @Override
  public void onActionClick(View view) {
    handleAdClick(view);
  }

  @Override
  public void release() {
    super.release();
    Logger.log("NativeAdTracker has destroyed");
  }
}
