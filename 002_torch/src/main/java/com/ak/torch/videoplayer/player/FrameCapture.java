/*
 * Grabs a frame at time zero from a video path in a background TaskExecutor task. It reports the
 * bitmap or a failure through FrameCaptureCallback on that task's thread, not the caller's. It
 * tries four seek options in turn, from the closest exact frame down to the next sync frame, and
 * releases the retriever before calling back.
 */
package com.ak.torch.videoplayer.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.ak.exec.TaskExecutor;
import com.ak.exec.task.PlayerTask;

import java.util.HashMap;

/**
 * 截取视频第 0 帧
 */
public final class FrameCapture {

	public static void captureFrame(final String path, final FrameCaptureCallback callback) {
		TaskExecutor.getInstance().execute(new PlayerTask("capture_frame", 99) {
			@Override
			public final void run() {
				// Below API 14 the task does nothing and neither callback fires.
				if (Build.VERSION.SDK_INT > 13) { // 必须要14以上
					final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					Bitmap frame;
					try {
						// The setDataSource overload that takes a header map needs API 14.
						retriever.setDataSource(path, new HashMap<String, String>());

						frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST); // 较耗时，显示最接近的帧
						if (frame == null) {
							frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // 最接近的关键帧
						}
						if (frame == null) {
							frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC); // 给定时刻之前的关键帧
						}
						if (frame == null) {
							frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC); // 给定时刻之后的关键帧
						}
					} finally {
						try {
							// Exceptions from release are swallowed, so a frame that was already
							// read still reaches the callback.
							retriever.release();
						} catch (Exception ignored) {
						}
					}

					if (frame != null) {
						callback.onFrame(frame);
					} else {
						// Reached only when all four lookups returned null.
						callback.onFailed();
					}
				}
			}
		});
	}

	public static interface FrameCaptureCallback {

		/**
		 * 成功回调
		 */
		void onFrame(Bitmap bitmap);

		/**
		 * 失败回调
		 */
		void onFailed();
	}
}
