/*
 * Builds a full-screen native splash ad on top of the activity's content view and routes its
 * touch, click, countdown and video-player events to the ad object and the loader listener. The
 * constructor keeps the activity weakly. On the UI thread it stacks an app-info strip, an image or
 * video content area and a skip badge in a RelativeLayout, registers the lifecycle handler, fires
 * onAdShow and hands the container to the adapter. For image ads the skip badge times itself. For
 * video ads the player callback drives the badge from playback progress and reports playback
 * events. Skip, video completion and activity destruction all close through closeAd, which acts
 * only once.
 */
package com.ak.torch.core.loader.view.splash;

import android.app.Activity;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ak.base.app.AppThreads;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.base.view.AdView;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.player.PlayerViewCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 描述: 原生开屏控制模块
 * <p>
 * 主要功能为：创建原生开屏：信息区域、图片和文字倒计时
 * 主要控制：点击事件响应、视频的播放和展示、暂停等逻辑
 */
public final class NativeSplashAdPresenter implements View.OnClickListener, View.OnTouchListener, SkipCountdownView.CountdownListener {

    /**
     * Held weakly; the constructor and onClick read the activity through get() when they need it.
     */
    private WeakReference<Activity> activityRef;

    private TorchNativeSplashAd nativeAd;
    private TorchAdViewLoaderListener adListener;

    private SkipCountdownView skipView;
    private SplashAppInfoView appInfoView;
    private SplashImageView contentView;
    private ActivityLifecycleHandler lifecycleHandler;
    private ViewGroup rootContainer;

    /**
     * Set by onTouch on ACTION_DOWN and ACTION_UP and passed to onAdClick; both stay null until
     * the first touch.
     */
    private Point downPoint;
    private Point upPoint;
    //视频播放进度
    private int currentPosition = 0;

    /**
     * Created inside the constructor's UI runnable, together with container; onTouch returns its
     * result.
     */
    private GestureDetector gestureDetector;
    private RelativeLayout container;

    /**
     * isSound is passed to SplashImageView's autoPlay parameter. The views are built inside a
     * runnable given to AppThreads.runOnUiThread, so container, contentView and skipView are only
     * set once that runnable has run.
     */
    public NativeSplashAdPresenter(final Activity activity, TorchNativeSplashAd nativeAd, final String title, final String desc, final TorchAdViewLoaderListener listener, final boolean isSound) {
        activityRef = new WeakReference<>(activity);
        this.nativeAd = nativeAd;
        this.adListener = listener;
        // mNativeAdapter serves as the AdView whose reportClose the handler calls when the ad
        // closes.
        this.lifecycleHandler = new ActivityLifecycleHandler(activityRef.get(), this.adListener, this.nativeAd.mNativeAdapter);
        AppThreads.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // android.R.id.content is the activity's content frame; adding to it with -1, -1
                // (MATCH_PARENT) makes the ad cover the whole page.
                rootContainer = (ViewGroup) activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
                container = new RelativeLayout(AppThreads.getContext());
                gestureDetector = new GestureDetector(AppThreads.getContext(), new VideoGestureListener(container));
                container.setOnTouchListener(NativeSplashAdPresenter.this);
                container.setOnClickListener(NativeSplashAdPresenter.this);
                rootContainer.addView(container, -1, -1);

                //设置应用信息UI
                appInfoView = new SplashAppInfoView(AppThreads.getContext(), title, desc);
                // The info strip is added first because its id, set from hashCode, is the anchor
                // that places contentView above it.
                container.addView(appInfoView);

                //设置开屏图片和视频内容容器
                final JSONObject content = nativeAd.getContent();
                // The video branch passes "ext_text" as the ad label together with the video URL;
                // the image branch uses "contentimg" as the image key.
                if (nativeAd.hasVideo()) {
                    //如果有视频播放视频
                    contentView = new SplashImageView(activityRef.get(), appInfoView.getId(), content.optString("ext_text"), nativeAd.getVideoUrl(), countdownListener, isSound);
                } else {
                    //显示图片
                    contentView = new SplashImageView(AppThreads.getContext(), appInfoView.getId(), content.optString("contentimg"), content.optString("ext_text"));
                }
                container.addView(contentView);

                // The two-argument constructor starts a five-second timer. The byte overload
                // starts none, and countdownListener updates the badge from video progress
                // instead.
                if (!nativeAd.hasVideo()) {
                    //只有图片的开屏需要单独计时
                    skipView = new SkipCountdownView(AppThreads.getContext(), NativeSplashAdPresenter.this);
                    container.addView(skipView);
                } else {
                    skipView = new SkipCountdownView(AppThreads.getContext(), NativeSplashAdPresenter.this, (byte) 0);
                    container.addView(skipView);
                }
                // Registering lets the host activity's destruction close the ad if neither the
                // skip badge nor the video has done so.
                lifecycleHandler.register();
                NativeSplashAdPresenter.this.adListener.onAdShow();
                // The finished container is handed to the adapter only after the listener has been
                // told the ad is shown.
                NativeSplashAdPresenter.this.nativeAd.mNativeAdapter.attachView(container, false, 0);
            }
        });
    }

    @Override
    public final void onClick(View v) {
        // resetView runs before onAdClick, which receives the press coordinates saved by onTouch;
        // the listener callback is posted to the UI thread.
        nativeAd.mNativeAdapter.resetView();
        nativeAd.onAdClick(activityRef.get(), container, downPoint, upPoint);
        AppThreads.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                adListener.onAdClick();
            }
        });
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // When the detector returns true, the view's own onTouchEvent is skipped, so onClick fires
        // only for touches the detector leaves unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * SkipCountdownView calls this at most once, on a skip tap or at the end of its timer, because
     * it clears its listener afterwards.
     */
    @Override
    public final void onCountdownFinished() {
        // For video, the player is paused and the last position seen by onProgress is reported before
        // closing.
        if (nativeAd.hasVideo()) {
            if (contentView != null) contentView.release();
            nativeAd.mNativeAdapter.reportVideoEvent(84, currentPosition, 0);
        }
        // closeAd is guarded, so a later onComplete or activity destruction does not report the
        // close a second time.
        lifecycleHandler.closeAd();
    }

    /**
     * onRelease is empty, so unregistering on destroy has no extra cleanup here.
     */
    private final class ActivityLifecycleHandler extends SplashLifecycleCallback {
        public ActivityLifecycleHandler(Activity activity, TorchAdViewLoaderListener adListener, AdView adView) {
            super(activity, adListener, adView);
        }

        @Override
        public final void onRelease() {
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * UI runnable passes it to SplashImageView.
     */
    private PlayerViewCallback countdownListener = new PlayerViewCallback() {
        @Override
        public void onRenderStart(int position, int duration) {
            // The duration is in milliseconds and is truncated to whole seconds; for example,
            // 15900 shows as 15.
            skipView.setCountdown(duration / 1000);
            nativeAd.mNativeAdapter.reportVideoEvent(81, position, 0);
        }

        @Override
        public void onPause(int position) {
            nativeAd.mNativeAdapter.reportVideoEvent(82, position, 0);
        }

        @Override
        public void onResume(int position) {
            nativeAd.mNativeAdapter.reportVideoEvent(83, position, 0);
        }

        @Override
        public void onComplete(int position) {
            nativeAd.mNativeAdapter.reportVideoEvent(85, position, 0);
            // A finished video also closes the ad.
            lifecycleHandler.closeAd();
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onError(int position) {

        }

        @Override
        public void onProgress(int position, int duration) {
            // Kept so that onCountdownFinished can report the last position seen.
            currentPosition = position;
            // Remaining time is truncated to whole seconds. For example, duration 15000 and
            // position 9600 give 5400 / 1000 = 5, shown as "跳过\n5s".
            skipView.setCountdown((duration - position) / 1000);
            nativeAd.mNativeAdapter.reportVideoProgress(position);
        }
    };

}
