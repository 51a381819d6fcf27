/*
 * Defines what the player exposes to its controls and controllers. This covers the ad data that
 * supplies the video URL, the core that carries listeners, playback control, the event and close
 * senders, the component panels, and operations on the view container. AbstractPlayerController
 * reads the ad data and the event hub from it to build its engine on first use.
 */
package com.ak.torch.videoplayer.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.view.AdView;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.PlayerCloseSender;
import com.ak.torch.videoplayer.PlayerEventSender;
import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.config.PlayerState;
import com.ak.torch.videoplayer.core.Player;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.player.PlayerControl;

/**
 * 播放器暴露的接口
 */
public interface PlayerHost {

	/**
	 * 获取广告数据
	 */
	AdView getAdData();

	/**
	 * NativePlayer registers its listeners on this core while it is being constructed.
	 */
	PlayerCore getPlayerCore();

	PlayerClickListener getClickListener();

	ComponentHolder getComponents();

	PlayerState getVideoState();

	Activity getActivity();

	PlayerControl getPlayerControl();

	/**
	 * Passed to the VideoPlayerImp engine when the engine is created.
	 */
	Player getEventHub();

	<T extends ViewComponent> T getViewComponent();

	<T extends PanelComponent> T getPanelComponent();

	<T extends OverlayComponent> T getOverlayComponent();

	<T extends ProgressCallback> T getProgressCallback();

	void dispatchBridge(BridgeObject ti);

	PlayerEventSender getEventSender();

	PlayerCloseSender getCloseSender();

	ViewGroup.LayoutParams getLayoutParams();

	void addView(View v, ViewGroup.LayoutParams rlp);

	void removeView(View v);

	void requestLayout();

	/**
	 * Reports whether any child view has been added.
	 */
	boolean hasChildViews();

	boolean isAutoPlay();
}
