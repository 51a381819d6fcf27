/*
 * Full-screen video ad screen. It reads the ad JSON from the intent's "content" extra, chooses the
 * orientation from the JSON width and height, and stacks the player view under a cover image, the
 * ad card, a replay button, the countdown badge, the sound toggle and a source label. Player
 * callbacks update the countdown, decide when closing is allowed, and show or hide the end card.
 * Each of these events goes to a listener looked up in AdCache by the "key" extra, identified by
 * numeric codes. Touch points recorded on the root layout are shared with PrepareTask for click
 * reports.
 */
package com.ak.torch.plak.videoad;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.base.app.AppThreads;
import com.ak.base.image.ImageLoader;
import com.ak.task.base.BaseTask;
import com.ak.exec.TaskExecutor;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.video.VideoPlayerControl;
import com.ak.torch.base.listener.RwdVdViewListener;
import com.ak.torch.player.VideoPlayerView;
import com.ak.torch.core.loader.view.splash.VideoGestureListener;
import com.ak.torch.player.PlayerViewCallback;
import com.ak.torch.plak.rewardvideo.store.cache.AdCache;
import com.ak.torch.plak.rewardvideo.activity.BaseSplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频广告页：播放视频，播放结束后显示结束页。
 */
public final class SplashVideoActivity extends BaseSplashActivity implements PlayerViewCallback {

    private Intent intent;
    private Display display;
    private JSONObject adJson = null;
    private GestureDetector gestureDetector;
    /**
     * Package-visible so PrepareTask can read them on its executor thread. Both stay null until
     * the root layout sees its first down or up event.
     */
    Point touchDownPoint;
    Point touchUpPoint;

    /**
     * 主容器
     */
    RelativeLayout rootLayout;

    /**
     * 重播按钮
     */
    private CloseButtonView closeView;

    /**
     * 关闭广告
     */
    private SkipCountdownView countdownView;

    private ImageView coverView;

    /**
     * 静音按钮
     */
    private SoundToggleView soundView;

    /**
     * 广告信息
     */
    private AdCardView adCardView;

    /**
     * 广告标签
     */
    private SourceLabelView sourceLabel;

    private VideoPlayerControl videoPlayer;

    private int orientation;

    /**
     * May be null when AdCache has no entry for the key, so every use is guarded by
     * hasViewListener.
     */
    RwdVdViewListener viewListener;

    /**
     * Becomes true only in onComplete, and only when a listener exists. A replay does not clear
     * it.
     */
    private boolean rewarded = false;

    /**
     * Set by onComplete and cleared by the replay button. It decides whether closeAd first reports
     * code 84 with the last position.
     */
    private boolean ended = false;

    /**
     * Updated in onProgress and reported by closeAd when the video did not end.
     */
    private int currentPosition;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getActivity().getIntent();
        display = getActivity().getWindowManager().getDefaultDisplay();
        try {
            adJson = new JSONObject(intent.getStringExtra("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A video wider than tall requests landscape. For example, w 1280 and h 720 gives
        // landscape, while equal or missing sizes (optInt gives 0 for both) give portrait.
        if (adJson.optInt("w") > adJson.optInt("h")) {
            //横屏显示
            if (Build.VERSION.SDK_INT >= 18) {
                //兼容反向横屏
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            // The user-portrait constant, like the user-landscape one, needs API 18. Older
            // versions fall back to the plain constant.
            if (Build.VERSION.SDK_INT >= 18) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        //这里设置方向
        getActivity().setRequestedOrientation(orientation);

        // The root layout is sized to the display as it is at this point, before the requested
        // orientation may have been applied.
        rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(display.getWidth(), display.getHeight()));
        getActivity().setContentView(rootLayout);

        gestureDetector = new GestureDetector(
                AppThreads.getContext(), new VideoGestureListener(rootLayout));

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //手指按下时
                    touchDownPoint = new Point((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //手指离开屏幕时
                    touchUpPoint = new Point((int) event.getX(), (int) event.getY());
                }
                // Down and up positions are stored before the event goes to the gesture detector.
                // Whether the root consumes the event depends on the detector's result.
                return gestureDetector.onTouchEvent(event);
            }
        });


        viewListener = AdCache.get(intent.getStringExtra("key"));

        display.getWidth();
        display.getHeight();
        this.videoPlayer = new VideoPlayerView(
                getActivity(),
                adJson.optString("video", ""),
                this
        );
        //获取播放视频view
        final View playerView = this.videoPlayer.getView();

        // Index 0 puts the player behind every overlay added after it.
        rootLayout.addView(playerView, 0);

        this.videoPlayer.start();

        this.coverView = new ImageView(getActivity());
        this.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams coverData = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance(StoragePaths.getRootDir()).load(adJson.optString("contentimg"), this.coverView);
        this.coverView.setLayoutParams(coverData);
        // The cover stays GONE until setEndCardVisible(true) shows it over the video.
        this.coverView.setVisibility(View.GONE);
        rootLayout.addView(this.coverView);

        adCardView = new AdCardView(getActivity(), orientation, adJson.optString("logo"), adJson.optString("title"), adJson.optString("desc"), adJson.optString("btntext"));
        // The sound toggle and the source label use this id in their ABOVE rules, so it is set
        // before they are created.
        adCardView.setId(adCardView.hashCode());
        rootLayout.addView(adCardView);
        adCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting the click runs on TaskExecutor, off the UI thread.
                TaskExecutor.execute(new PrepareTask(SplashVideoActivity.this, "prepare", v));
            }
        });

        closeView = new CloseButtonView(getActivity());
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null) {
                    // The end card is hidden and ended is cleared before the replay, so a close
                    // during the replay reports its position again. rewarded stays as it was.
                    setEndCardVisible(false);
                    ended = false;
                    videoPlayer.replay();
                }
            }
        });
        rootLayout.addView(closeView);

        // The badge is not added to the root here. onRenderStart adds it on the first render.
        countdownView = new SkipCountdownView(getActivity());
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        // Stays disabled until onProgress or the end card enables it. The back key checks this same
        // flag.
        countdownView.setClickable(false);


        soundView = new SoundToggleView(getActivity());
        // This cast depends on SoundToggleView having set RelativeLayout.LayoutParams on itself.
        RelativeLayout.LayoutParams playlp = (RelativeLayout.LayoutParams) soundView.getLayoutParams();
        playlp.addRule(RelativeLayout.ABOVE, adCardView.getId());
        soundView.setId(soundView.hashCode());
        soundView.setLayoutParams(playlp);
        soundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if the player is muted, isMuted() is true, so the toggle shows the
                // sound-on state and the player is unmuted.
                boolean muted = videoPlayer.isMuted();
                soundView.updateSoundState(muted);
                videoPlayer.setMuted(!muted);
            }
        });
        rootLayout.addView(soundView);

        //创建广告标签
        sourceLabel = new SourceLabelView(getActivity(), soundView);
        // SourceLabelView measures soundView in its constructor, so the toggle must be built
        // first.
        RelativeLayout.LayoutParams sourceLableLP = (RelativeLayout.LayoutParams) sourceLabel.getLayoutParams();
        sourceLableLP.addRule(RelativeLayout.ABOVE, adCardView.getId());
        sourceLableLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        sourceLabel.setLayoutParams(sourceLableLP);

        // optString gives "" for a missing key, so the label reads either "广告" alone or "广告-"
        // followed by the extra text.
        String extText = adJson.optString("ext_text").trim();
        String adSourceStr = "广告";

        StringBuilder sbSource = new StringBuilder();
        sbSource.append(adSourceStr);
        if (!TextUtils.isEmpty(extText)) {
            sbSource.append("-");
            sbSource.append(extText);
        }
        sourceLabel.setText(sbSource.toString());
        rootLayout.addView(sourceLabel);

        // The show event is reported on TaskExecutor with the root layout as its view.
        TaskExecutor.execute(new BaseTask("ad_show", 99) {
            @Override
            public final Object call() {
                if (hasViewListener()) {
                    viewListener.onAdShow(rootLayout);
                }
                return null;
            }
        });
    }


    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onStop() {
        // Stops playback when the screen is no longer visible.
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    /**
     * When the video has not ended, the last known position is reported before close. rewarded is
     * set only in onComplete.
     */
    private void closeAd() {
        // Code 84 here is the same code onError sends. For example, closing 12000ms into an
        // unfinished video sends (84, 12000) and then onViewClose(false). The screen finishes
        // whether or not a listener exists.
        if (hasViewListener()) {
            if (!ended) {
                viewListener.onVideoChanged(84, currentPosition);
            }
            viewListener.onViewClose(rewarded);
        }
        getActivity().finish();
    }

    @Override
    public final void onPause(int position) {
        if (hasViewListener()) {
            // Code 82 carries the position at which playback paused.
            viewListener.onVideoChanged(82, position);
        }
    }

    /**
     * Called from player callbacks, so the view changes are posted to the UI thread. Hiding does
     * not reset the countdown, because onProgress rewrites it.
     */
    private void setEndCardVisible(final boolean visible) {
        AppThreads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing the end card hides the sound toggle, shows the cover and the replay
                // button, and switches the countdown to the clickable close state. Hiding it
                // leaves the countdown's clickability unchanged.
                if (visible) {
                    soundView.setVisibility(View.GONE);
                    coverView.setVisibility(View.VISIBLE);
                    closeView.setVisibility(View.VISIBLE);
                    countdownView.postText("关闭");
                    countdownView.setClickable(true);
                } else {
                    soundView.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public final void onRenderStart(int position, int duration) {
        // Integer division drops the fraction, so a duration of 15500ms is shown as "15秒".
        countdownView.postText(duration / 1000 + "秒");
        // The parent check keeps a second render, such as after a replay, from adding the badge
        // twice.
        if (countdownView.getParent() == null) {
            rootLayout.addView(countdownView);
        }
        if (hasViewListener()) {
            // Code 81 is always sent with position 0.
            viewListener.onVideoChanged(81, 0);
        }
    }

    @Override
    public final void onResume(int position) {
        if (hasViewListener()) {
            // Code 83 carries the position at which playback resumed.
            viewListener.onVideoChanged(83, position);
        }
    }

    @Override
    public final void onComplete(int position) {
        // Both flags are set only when a listener exists, but the end card is shown either way.
        if (hasViewListener()) {
            rewarded = true;
            ended = true;
            viewListener.onVideoChanged(85, position);
        }
        setEndCardVisible(true);
    }

    @Override
    public final void onError(int position) {
        // ended is not set here, so a later closeAd also sends code 84 with currentPosition.
        if (hasViewListener()) {
            viewListener.onVideoChanged(84, position);
        }
        setEndCardVisible(true);
    }

    @Override
    public final void onProgress(int hasPlayedTime, int totalTime) {
        currentPosition = hasPlayedTime;
        // The whole seconds left, rounded down. For example, a total of 30000ms with 4200ms played
        // gives 25, shown as "25秒" with close disabled.
        int time = (totalTime - hasPlayedTime) / 1000;
        // Closing is allowed after 10000ms of play or when less than a second remains. For
        // example, a total of 8000ms with 7300ms played gives (700 / 1000) = 0, which enables
        // close.
        if (hasPlayedTime >= 10 * 1000 || time == 0) {
            countdownView.postText("关闭");
            AppThreads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownView.setClickable(true);
                }
            });
        } else {
            countdownView.postText(time + "秒");
            AppThreads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownView.setClickable(false);
                }
            });
        }

        if (hasViewListener()) {
            // Every progress tick is forwarded to the listener with the played time.
            viewListener.updateVideoProgress(hasPlayedTime);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on ACTION_UP and closes the ad only while the countdown badge is
        // clickable. Back ACTION_DOWN and every other key return false.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (countdownView != null && countdownView.isClickable()) {
                        closeAd();
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * Called from the UI thread, from player callbacks and from executor tasks. It only reads the
     * field.
     */
    final boolean hasViewListener() {
        if (viewListener != null) {
            return true;
        } else {
            return false;
        }
    }
}
