package com.ak.torch.videoplayer.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.view.AdView2;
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
	AdView2 getAdData();

	/**
	 * NativePlayer registers its listeners on this core while being constructed, so it must be
	 * available before any controller is created.
	 */
	PlayerCore getMediaPlayer();

	PlayerClickListener getClickListener();

	ComponentHolder getVideoConfig();

	PlayerState getVideoState();

	Activity getActivity();

	PlayerControl getPlayerView();

	/**
	 * Passed to the playback engine when the controller first builds it.
	 */
	Player getProgressView();

	<T extends ViewComponent> T getBaseComponent();

	<T extends PanelComponent> T getMediaComponent();

	<T extends OverlayComponent> T getOverlayComponent();

	<T extends ProgressCallback> T getControlComponent();

	void dispatchBridge(BridgeObject ti);

	PlayerEventSender getPlayerFeatures();

	PlayerCloseSender getExtraFeatures();

	ViewGroup.LayoutParams getLayoutParams();

	void addView(View v, ViewGroup.LayoutParams rlp);

	void removeView(View v);

	void requestLayout();

	/**
	 * Reports whether the media is ready to play.
	 */
	boolean isPrepared();

	boolean isCompleted();
}
