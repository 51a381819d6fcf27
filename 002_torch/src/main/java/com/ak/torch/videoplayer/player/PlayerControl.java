package com.ak.torch.videoplayer.player;

import android.view.Surface;

/**
 * 此接口抽象了各播放器的行为。
 */
public interface PlayerControl {

	/**
	 * Implementations may ignore these calls when they have no playback engine.
	 */
	void play();

	void open(Object token);

	void pause();

	void load(Object path);

	void stop();

	/**
	 * 切换播放器的全屏与非全屏
	 */
	void setFullScreen(boolean full);

	boolean isPlaying();

	void setVolume(float v);

	/**
	 * Returns -1 when the state is unknown.
	 */
	int getPlaybackState();

	void setSurface(Surface s);

	/**
	 * 释放
	 */
	void release();

	/** The playback position in ms; 0 without an engine. */
	int getCurrentPosition();

	/** Whether the player shows a replay widget after completion. */
	void setHasReplayWidget(boolean hasReplayWidget);
}
