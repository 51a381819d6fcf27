/*
 * Maps PlayerControl calls onto a VideoPlayerImp engine that is created on first use from the
 * host's ad data. Every control method except release and the two last ones first runs initEngine.
 * While the host has no ad data, those methods do nothing or return a default, so such calls are
 * dropped rather than queued. Subclasses hook in through onInit, which the constructor calls after
 * storing the host.
 */
package com.ak.torch.videoplayer.player;

import android.view.Surface;

import com.ak.torch.base.view.AdView;
import com.ak.torch.videoplayer.UrlConstants;
import com.ak.torch.videoplayer.host.PlayerHost;

/**
 * 抽象播放器控制器。对于播放器控制和播放器控制器这两者功能将在此结合。
 */
public abstract class AbstractPlayerController implements PlayerControl {

	protected PlayerHost host = null;
	private VideoPlayerImp engine = null;

	public AbstractPlayerController(PlayerHost host) {
		this.host = host;
		// onInit runs inside this constructor, so it can use host but not fields that a subclass
		// initializes itself.
		this.onInit();
	}

	protected abstract void onInit();

	@Override
	public final void play() {
		initEngine();
		if (engine == null)
			return;

		// play() maps to the engine's buffer(), while open() maps to the engine's play(token) and
		// load() to its resume(path).
		this.engine.buffer();
	}

	@Override
	public final void open(Object token) {
		initEngine();
		if (engine == null)
			return;

		this.engine.play(token);
	}

	@Override
	public final void pause() {
		initEngine();
		if (engine == null)
			return;

		this.engine.pause();
	}

	@Override
	public final void load(Object path) {
		initEngine();
		if (engine == null)
			return;

		this.engine.resume(path);
	}

	@Override
	public final void stop() {
		initEngine();
		if (engine == null)
			return;

		this.engine.stop();
	}

	@Override
	public final void setFullScreen(boolean full) {
		initEngine();
		if (engine == null) {
			return;
		}

		this.engine.setSound(full);

		// Full screen unselects the toggle button and leaving it selects the button;
		// NativePlayer.toggleFullScreen reads that same selection to choose its next call.
		if (full) {
			this.host.getPanelComponent().unselectToggleButton();
		} else {
			this.host.getPanelComponent().selectToggleButton();
		}
	}

	@Override
	public final boolean isPlaying() {
		initEngine();
		if (engine == null)
			return false;

		return this.engine.getState() == 4;
	}

	@Override
	public final void setVolume(float v) {
		initEngine();
		if (engine == null)
			return;

		this.engine.setVolume(v);
	}

	@Override
	public final int getPlaybackState() {
		initEngine();
		if (engine == null)
			return -1;

		// 将内核状态映射为播放状态
		switch (this.engine.getState()) {
		// Engine states 1 to 3 become 0, 4 becomes 1, 6 becomes 2 and 7 to 8 become 3; anything
		// else, such as 5, gives -1, the same as having no engine.
		case 1:
		case 2:
		case 3:
			return 0;
		case 4:
			return 1;
		case 6:
			return 2;
		case 7:
		case 8:
			return 3;
		default:
			return -1;
		}
	}

	@Override
	public final void setSurface(Surface surface) {
		initEngine();
		if (engine == null)
			return;

		this.engine.setSurface(surface);
	}

	private void initEngine() {// 延迟初始化，从host中取值
		if (engine == null) {
			synchronized (this) {
				if (engine == null) {// 双重检查
					AdView ad = null;
					// With no ad data the engine stays null, so the next call tries again.
					if ((ad = host.getAdData()) == null) {
						return;
					}
					String url = ad.getExtJson().optString(UrlConstants.videoKey);

					// Only the leading prefix is removed; a URL without it is passed through
					// unchanged.
					if (url.startsWith(UrlConstants.filePrefix)) {// 去掉路径前缀
						url = url.substring(UrlConstants.filePrefix.length(), url.length());
					}
					engine = new VideoPlayerImp(host.getEventHub(), url);
				}
			}
		}
	}

	@Override
	public void release() {
		if (engine != null) {
			this.engine.release();
		}
	}

	private boolean hasReplayWidget;

	@Override
	public final int getCurrentPosition() {
		// Unlike the control methods, this never creates the engine, so it reports 0 until some
		// other call has built one.
		return engine == null ? 0 : engine.getCurrentPosition();
	}

	@Override
	public final void setHasReplayWidget(boolean hasReplayWidget) {
		this.hasReplayWidget = hasReplayWidget;
	}
}
