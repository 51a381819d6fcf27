package com.ak.torch.core.loader.view.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppThreads;
import com.ak.base.image.BitmapDecoder;
import com.ak.base.image.ImageLoader;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.player.PlayerViewCallback;
import com.ak.torch.player.VideoPlayerView;

import java.io.File;
import java.net.URI;

/**
 * 描述: 展示图片
 * 父类: RelativeLayout
 */
public final class SplashImageView extends RelativeLayout {

    private ImageView imageView;
    private VideoPlayerView videoView;

    /**
     * @param anchoredViewId 锚点ImageView 在APPInfoView之上
     * @param imageCacheKey  图片Key
     * @param adFlagText     左下角广告文案 为空保持默认
     */
    public SplashImageView(Context context, int anchoredViewId, String imageCacheKey, String adFlagText) {
        super(context);
        setupContent(anchoredViewId, imageCacheKey, adFlagText, null, null, false);
    }

    /**
     * @param anchoredViewId 锚点ImageView 在APPInfoView之上
     * @param adFlagText     左下角广告文案 为空保持默认
     * @param videoPath      视频播放地址
     * @param callback       视频播放回调函数
     * @param autoPlay       自动播放
     */
    public SplashImageView(Context context, int anchoredViewId, String adFlagText, String videoPath, PlayerViewCallback callback, boolean autoPlay) {
        super(context);
        setupContent(anchoredViewId, "", adFlagText, videoPath, callback, autoPlay);
    }

    /**
     * 初始化图片和视频展示控件 是属于父类控件的子View
     */
    private void setupContent(int anchoredViewId, String imgCacheKey, String adFlagText, String videoPath, PlayerViewCallback callback, boolean autoPlay) {
        // isEmpty covers null, so the image constructor's null path selects the image branch. The
        // "" image key from the video constructor is never read.
        if (!TextUtils.isEmpty(videoPath)) {
            //播放视频
            videoView = new VideoPlayerView(getContext());
            // The video is cropped to fill the view, and autoPlay decides whether playback starts
            // on its own.
            videoView.setCropToFill();
            videoView.setAutoPlay(autoPlay);
            addView(videoView, -1, -1);
            // The listener is installed before setDataSource, so any callback raised while the
            // source loads already has a receiver.
            videoView.setPlayerListener(callback);
            videoView.setDataSource(videoPath);
        } else {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (imgCacheKey.startsWith("file://")) {
                new BitmapDecoder();
                Bitmap bm = BitmapDecoder.decode(new File(URI.create(imgCacheKey)).getAbsolutePath(), 0, 0);
                imageView.setImageBitmap(bm);
            } else {
                // Any other key, such as a remote URL, is loaded asynchronously into imageView
                // through the shared ImageLoader instance.
                ImageLoader.getInstance(StoragePaths.getRootDir()).load(imgCacheKey, imageView);
            }
            addView(imageView, -1, -1);
        }

        //广告标识设置
        final TextView adFlagView = new TextView(AppThreads.getContext());
        // An empty label gives just "广告"; otherwise the text is appended, so "xyz" gives "广告-xyz".
        if (TextUtils.isEmpty(adFlagText)) {
            adFlagView.setText("广告");
        } else {
            adFlagView.setText("广告-" + adFlagText);
        }
        adFlagView.setTextColor(Color.parseColor("#FFFFFF"));
        adFlagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        adFlagView.setMaxLines(1);
        adFlagView.setEllipsize(TextUtils.TruncateAt.END);
        // Padding and margins here are raw pixels, not dp.
        adFlagView.setPadding(10, 5, 10, 5);
        LayoutParams adFlagLayoutParams = new LayoutParams(-2, -2);
        adFlagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adFlagLayoutParams.setMargins(10, 10, 10, 10);
        GradientDrawable flagDrawable = new GradientDrawable();
        // The same translucent grey as the skip badge, with slightly rounded corners.
        flagDrawable.setColor(Color.parseColor("#B1858585"));
        flagDrawable.setCornerRadius(5.0f);
        adFlagView.setBackgroundDrawable(flagDrawable);
        addView(adFlagView, adFlagLayoutParams);

        LayoutParams layoutParams = new LayoutParams(-1, -1);
        // ABOVE the anchor together with ALIGN_PARENT_TOP stretches this view from the top of the
        // container down to the info strip, which works only when both views share the same
        // RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.ABOVE, anchoredViewId);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(layoutParams);
    }

    /**
     * Pauses only; for an image ad videoView is null and nothing happens.
     */
    public final void release() {
        if (videoView != null) videoView.pause();
    }
}
