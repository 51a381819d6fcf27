/*
 * Receives playback positions, video size changes and the end of playback.
 */
package com.ak.torch.videoplayer.host;

public interface ProgressCallback {
	void onProgress(int position);

	void onVideoSizeChanged(int width, int height);

	void onEnd();
}
