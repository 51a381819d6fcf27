/*
 * View controller for the native ad player that keeps the base behavior and only adds a log line
 * after the base release has run.
 */
package com.ak.torch.videoplayer.nativead;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.controller.PlayerViewController;
import com.ak.torch.videoplayer.host.PlayerHost;

public final class NativeDisplayer extends PlayerViewController {

  public NativeDisplayer(PlayerHost torchVideoPlayer) {
    super(torchVideoPlayer);
  }

  @Override
  public void onRelease() {
    super.onRelease();
    Logger.log("NativeDisplayer has destroyed");
  }
}
