/*
 * Shows a video inside a white FrameLayout container that holds a TextureView for the picture and
 * a white ImageView cover drawn over it. A VideoPlayer controller plays the data source onto the
 * texture's SurfaceTexture and reports back through PlayerCallback; most of those events are
 * passed on to the PlayerViewCallback, and the first rendered frame hides the cover. Playback
 * follows the host activity: lifecycle callbacks pause and resume it, and detaching from the
 * window releases the player and the surface. An Activity context is required.
 */
package com.ak.torch.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ak.base.log.Logger;
import com.ak.torch.base.video.VideoPlayerControl;

public final class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener, PlayerCallback,
        VideoPlayerControl {

    private FrameLayout container;
    private TextureView textureView;
    private ImageView coverView;

    private VideoPlayer controller;
    private SurfaceTexture surfaceTexture;
    private String dataSource;

    private PlayerViewCallback playerListener;
    /**
     * Passed as the argument to play, resume and setSound, and read back inverted by isMuted.
     */
    private boolean autoPlay = true;

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (this.controller != null) {
            this.controller.setSound(autoPlay);
        }
    }

    public final boolean isAutoPlay() {
        return this.autoPlay;
    }

    // 0: fit inside the container, 1: crop to fill it
    private int scaleMode = 0;

    public final void setCropToFill() {
        scaleMode = 1;
    }

    public final void setPlayerListener(PlayerViewCallback callback) {
        this.playerListener = callback;
    }

    /**
     * Acts only when the state is STATE_STARTED. In any other state this does nothing. The
     * controller is never null here because the constructor creates it.
     */
    public final void pause() {
        if (controller.getState() == VideoPlayer.STATE_STARTED) {
            controller.pause();
            Logger.log("STATE_PAUSED");
        }
    }

    /**
     * A null or empty source is stored but starts nothing; otherwise the controller is given the
     * source and told to play straight away.
     */
    public final void setDataSource(String dataSource) {
        this.dataSource = dataSource;
        if (!TextUtils.isEmpty(dataSource)) {
            prepareSource();
            controller.play(autoPlay);
        }
    }

    /**
     * Builds a fresh controller after releasing the old one and hands it the last surface seen,
     * since a new controller has none; with no source set it does nothing.
     */
    public final void reset() {
        if (TextUtils.isEmpty(dataSource))
            return;
        controller.release();
        controller = new VideoPlayer(this);
        controller.setSurface(surfaceTexture);
        prepareSource();
        controller.play(autoPlay);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.log("onSurfaceTextureAvailable");
        // Kept so reset can give the same surface to a replacement controller.
        surfaceTexture = surface;
        controller.setSurface(surfaceTexture);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning false tells TextureView not to release the surface itself; onDetachedFromWindow
     * releases it instead.
     */
    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = surface;
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
        surfaceTexture = surface;
    }

    @Override
    public final void onVideoSize(int width, int height) {
        // Skipped when the video or container has no size yet, for example before layout, leaving
        // the texture at its match-parent size.
        if (width != 0 && height != 0) {
            int oldWidth = width;
            int oldHeight = height;
            if (textureView.getLayoutParams() != null) {
                int newContainerWidth = container.getWidth();
                int newContainerHeight = container.getHeight();
                if (newContainerWidth != 0 && newContainerHeight != 0) {

                    FrameLayout.LayoutParams textureParams = (LayoutParams) textureView.getLayoutParams();

                    // Crop mode scales the video so it covers the container and overflows one
                    // axis; the centered gravity then trims the overflow evenly. Example:
                    // container 1080x1920 and video 1920x1080 give width 1920*1920/1080 = 3413 and
                    // height 1920.
                    if (scaleMode == 1) {
                        if ((float) newContainerWidth / newContainerHeight < (float) oldWidth / oldHeight) {
                            textureParams.width = oldWidth * newContainerHeight / oldHeight;
                            textureParams.height = newContainerHeight;
                        } else {
                            textureParams.width = newContainerWidth;
                            textureParams.height = newContainerWidth * oldHeight / oldWidth;
                        }
                    } else {
                        // Fit mode scales the video to fit inside the container. Example:
                        // container 1080x1920 and video 1920x1080 give ratios 0.5625 < 1.78, so
                        // width is 1080 and height 1080*1080/1920 = 607, truncated by integer
                        // division.
                        if ((float) newContainerWidth / newContainerHeight >= (float) oldWidth / oldHeight) {
                            textureParams.width = oldWidth * newContainerHeight / oldHeight;
                            textureParams.height = newContainerHeight;
                        } else {
                            textureParams.width = newContainerWidth;
                            textureParams.height = newContainerWidth * oldHeight / oldWidth;
                        }
                    }
                    textureView.setLayoutParams(textureParams);
                }
            }
        }

        Logger.log("onVideoSizeChanged ——> width：" + width + "，height：" + height);
    }

    @Override
    public final void onComplete(int position) {
        if (playerListener != null) {
            playerListener.onComplete(position);
        }
    }

    @Override
    public final boolean onError(int code, int position) {
        if (playerListener != null) {
            // 和错误码对应
            playerListener.onError(position);
        }
        return false;
    }

    @Override
    public final void onStop() {
        if (playerListener != null) {
            playerListener.onStop();
        }
    }

    @Override
    public final void onResume(int position) {
        if (playerListener != null) {
            playerListener.onResume(position);
        }
    }

    @Override
    public final void onPause(int position) {
        if (playerListener != null) {
            playerListener.onPause(position);
        }
    }

    @Override
    public final void onRenderStart(int position, int duration) {
        if (playerListener != null) {
            playerListener.onRenderStart(position, duration);
        }
        // Hides the cover once the first frame renders so the video shows through.
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBuffering(int bufferingProgress) {
        Logger.log("onBufferingUpdate：" + bufferingProgress);
    }

    @Override
    public final void onProgress(int position, int duration) {
        if (playerListener != null) {
            playerListener.onProgress(position, duration);
        }
    }

    private String url;

    /** A player for url that reports to callback; start() plays it. */
    public VideoPlayerView(@NonNull Activity activity, String url, PlayerViewCallback callback) {
        this(activity);
        this.url = url;
        setPlayerListener(callback);
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void start() {
        // Plays the url given to the three-argument constructor; with the one-argument constructor
        // url is null, so this does nothing.
        setDataSource(url);
    }

    @Override
    public final void stop() {
        // 4: playing
        if (controller.getState() == VideoPlayer.STATE_STARTED) {
            controller.stop();
        }
    }

    @Override
    public final void replay() {
        reset();
    }

    /** The auto-play flag is the sound flag. */
    @Override
    public final boolean isMuted() {
        return !isAutoPlay();
    }

    @Override
    public final void setMuted(boolean muted) {
        setAutoPlay(!muted);
    }

    public VideoPlayerView(@NonNull Context context) {
        super(context, null);

        // The lifecycle callbacks and the getContext() comparisons inside them need the Activity,
        // so any other context throws. The callbacks field is set by its initializer before this
        // body runs, so it is not null here.
        if (context instanceof Activity)
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        else
            throw new RuntimeException("need an activity context to init Player");

        container = new FrameLayout(getContext());
        container.setBackgroundColor(0xffffffff);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);

        controller = new VideoPlayer(this);

        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
        }

        removeView(textureView);
        FrameLayout.LayoutParams textureParams = new FrameLayout.LayoutParams(-1, -1);
        textureParams.gravity = Gravity.CENTER;
        // Index 0 places the texture beneath the cover added next, so the cover shows until
        // onRenderStart hides it.
        container.addView(textureView, 0, textureParams);

        if (coverView == null) {
            coverView = new ImageView(getContext());
            coverView.setBackgroundColor(0xffffffff);
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        removeView(coverView);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(coverView, params);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A release that throws IllegalStateException is ignored so detaching still goes on to
        // free the surface.
        try {
            controller.release();
        } catch (IllegalStateException ignored) {
        }
        // Needed because onSurfaceTextureDestroyed returned false and left the surface alive.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    private void prepareSource() {
        // A failed setDataSource is reported to the listener as onError(0).
        if (!this.controller.setDataSource(this.dataSource) && playerListener != null) {
            playerListener.onError(0);
        }
    }

    private android.app.Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Acts only for this view's own activity, and only resumes playback that was paused,
            // passing autoPlay as the sound flag.
            if (activity == VideoPlayerView.this.getContext()) {
                // 6: paused
                if (VideoPlayerView.this.controller.getState() == VideoPlayer.STATE_PAUSED) {
                    VideoPlayerView.this.controller.resume(VideoPlayerView.this.autoPlay);
                    Logger.log("STATE_PLAYING");
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // 4: playing
            if (activity == VideoPlayerView.this.getContext() && VideoPlayerView.this.controller.getState() == VideoPlayer.STATE_STARTED) {
                VideoPlayerView.this.controller.pause();
                Logger.log("STATE_PAUSED");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Unregisters once the owning activity is destroyed, so the Application stops calling
            // into this view; errors from unregistering are ignored.
            if (activity == VideoPlayerView.this.getContext()) {
                try {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(VideoPlayerView.this.lifecycleCallbacks);
                } catch (Exception ignored) {
                }
            }
        }
    };

}
