/*
 * Bridge controller for native video ads that reports backward seeks through the base class's seek
 * event, passing the target position; everything else is inherited.
 */
package com.ak.torch.videoplayer.nativead;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.controller.BaseBridgeController;
import com.ak.torch.videoplayer.host.PlayerHost;

public final class NativeBridgeTracker extends BaseBridgeController {

  public NativeBridgeTracker(PlayerHost videoPlayer, BridgeObject bridgeObject) {
    super(videoPlayer, bridgeObject);
  }

  @Override
  public void onBackwardSeek(int position) {
    onSeekEvent(position);
  }

}
