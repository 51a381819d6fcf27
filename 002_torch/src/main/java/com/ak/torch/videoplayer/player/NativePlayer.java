/*
 * Drives playback from PlayerCore events. Its onInit registers this one object as six kinds of
 * listener on the host's core, and each callback becomes a controller call. Play requests and
 * state changes resume through load when the mapped playback state is 2 and go through open
 * otherwise. Stop and reset also go through open, pause requests pause, and the full-screen toggle
 * reads the toggle button's selection.
 */
package com.ak.torch.videoplayer.player;

import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.controls.ToggleImageButton;
import com.ak.torch.videoplayer.host.PlayerHost;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.core.PlayerCore.FullScreenToggleListener;
import com.ak.torch.videoplayer.core.PlayerCore.PauseRequestListener;
import com.ak.torch.videoplayer.core.PlayerCore.PlayRequestListener;
import com.ak.torch.videoplayer.core.PlayerCore.ResetListener;
import com.ak.torch.videoplayer.core.PlayerCore.StateChangeListener;
import com.ak.torch.videoplayer.core.PlayerCore.StopListener;

public final class NativePlayer extends AbstractPlayerController implements PlayRequestListener,
		StateChangeListener, PauseRequestListener, StopListener, ResetListener,
		FullScreenToggleListener {

	public NativePlayer(PlayerHost host) {
		super(host);
	}

	@Override
	protected void onInit() {
		PlayerCore mp = this.host.getPlayerCore();
		// 把所有监听与播放器的监听进行绑定
		mp.addListener((PlayRequestListener) this);
		mp.addListener((StopListener) this);
		mp.addListener((PauseRequestListener) this);
		mp.addListener((ResetListener) this);
		mp.addListener((StateChangeListener) this);
		mp.addListener((FullScreenToggleListener) this);
	}

	@Override
	public void onPlayRequested() {
		this.updateState();
	}

	@Override
	public void onStateChanged() {
		this.updateState();
	}

	private void updateState() {
		// 状态 2 时加载，否则打开
		switch (this.getPlaybackState()) {
		// State 2 comes from engine state 6; with no engine the state is -1, so open is called,
		// and open itself returns early.
		case 2:
			load(null);
			break;
		default:
			open(null);
		}
	}

	@Override
	public void onPauseRequested() {
		this.pause();
	}

	@Override
	public void onStop() {
		this.open(null);
	}

	@Override
	public void onReset() {
		this.open(null);
	}

	@Override
	public void toggleFullScreen(View v) {
		// The cast expects the view passed in to be a ToggleImageButton; any other view throws
		// ClassCastException.
		ToggleImageButton tib = (ToggleImageButton) v;
		// Selected leads to setFullScreen(false), which selects the button again through the
		// panel; unselected leads to setFullScreen(true), which unselects it.
		if (tib.isSelected()) {
			this.setFullScreen(false);
		} else {
			this.setFullScreen(true);
		}
	}

	@Override
	public void release() {
		// The engine is released first, and the log line follows.
		super.release();
		Logger.log("NativeInternalPlayer has destroyed");
	}
}
