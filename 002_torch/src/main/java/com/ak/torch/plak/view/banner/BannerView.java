/*
 * Renders one loaded ad inside the slot container and handles its clicks and its close. The
 * constructor does all view work in a task passed to AppThreads.runOnUiThread. That task builds an
 * AdSwitcher, an ad label and a close button, wraps the ad's content in an AdMaterial, and sizes
 * the banner from the screen width. It then shows either the content image, for 728 by 90
 * material, or an AdInfoView card. showBanner puts the view in the container, decorates it, then
 * fires onAdShow and attaches it to the ad's adapter. Clicks go to the adapter with the recorded
 * touch points and to listener.onAdClick on TaskExecutor; close releases everything and clears the
 * container.
 */
package com.ak.torch.plak.view.banner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppThreads;
import com.ak.base.image.ImageLoader;
import com.ak.base.log.Logger;
import com.ak.exec.TaskExecutor;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdMaterial;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.view.splash.VideoGestureListener;
import com.ak.torch.plak.ads.widget.BaseAdView;
import com.ak.torch.plak.ads.widget.CloseButton;
import com.ak.torch.plak.view.callback.AdViewCallback;
import com.ak.torch.plak.decor.AdDecorator;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public final class BannerView extends BaseAdView implements View.OnKeyListener {
    TorchNativeAd nativeAd;
    TorchAdViewLoaderListener listener;
    private int adType;
    private TextView adLabel;
    private ImageLoader imageLoader;

    private FrameLayout container;
    private AdMaterial adContent;

    private int availableWidth = -1;
    /**
     * Set on a back key down, so onKey closes only on an up that follows a down it has seen.
     */
    private boolean backPressed = false;
    private CloseButton closeView;
    private AdViewCallback callback;
    Activity activity;
    AdInfoView infoView;
    AdSwitcher switcher;
    private GestureDetector gestureDetector;
    /**
     * Filled only by the switcher's touch listener and passed to performClick; they stay null
     * until the switcher is touched.
     */
    Point downPoint;
    Point upPoint;

    public BannerView(Activity context, FrameLayout container, TorchNativeAd torchNativeAd, TorchAdViewLoaderListener loaderListener, int adType, AdViewCallback callback) {
        super(context);
        activity = context;
        nativeAd = torchNativeAd;
        this.container = container;
        this.listener = loaderListener;
        this.adType = adType;
        this.callback = callback;
        // Focusable in touch mode with this key listener, so back key events reach onKey.
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
        // All view creation runs inside this task; an exception before showBanner is only printed,
        // and nothing is shown.
        AppThreads.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    switcher = new AdSwitcher(activity);
                    // An adType outside 0 to 5 keeps the switcher's default right-to-left slide.
                    switcher.setAnimationType(adType);
                    switcher.setClickable(true);
                    adLabel = new TextView(activity);
                    adLabel.setTextSize(6);
                    adLabel.setTextColor(Color.parseColor("#3F000000"));
                    closeView = new CloseButton(activity);
                    // Gestures are read from touches on the switcher, and the detector's result
                    // decides whether each touch is consumed.
                    gestureDetector = new GestureDetector(AppThreads.getContext(), new VideoGestureListener(switcher));
                    setVisibility(VISIBLE);

                    imageLoader = ImageLoader.getInstance(StoragePaths.getRootDir());
                    JSONObject response = nativeAd.getContent();
                    adContent = new AdMaterial(response);
                    AdMaterial adMaterial = adContent;

                    int widthPixels = AppThreads.getContext().getResources().getDisplayMetrics().widthPixels;
                    if (null != BannerView.this.container && BannerView.this.container.getMeasuredWidth() > 0) {
                        // Computed only once per view, as widthPixels minus the container's
                        // measured width. With a null or not yet measured container it stays -1
                        // and puts no limit on width1.
                        availableWidth = availableWidth == -1 ? widthPixels - BannerView.this.container.getMeasuredWidth() : availableWidth;
                    }
                    // scale the 728-wide banner to the screen (at most twice), limited by the space left beside the container
                    int width = (int) Math.min(728.0 * Math.min(widthPixels / 728.0, 2.0), widthPixels);
                    // Example: a 1080 screen and a container measured at 720 give availableWidth
                    // 360, width 1080 and width1 720. Then height1 is 720*90/728 = 89 and height2
                    // is 720*130/728 = 128.
                    int width1 = (int) Math.min(width, widthPixels - availableWidth);
                    int height1 = width1 * 90 / 728;
                    int height2 = width1 * 130 / 728;
                    final int[] sizes = new int[3];
                    sizes[0] = width1;
                    sizes[1] = height1;
                    sizes[2] = height2;
                    // The label reads 广告, followed by · and the trimmed ext_text when that field
                    // is non-blank.
                    String labelTxt = adContent.getJson(true).optString("ext_text").trim();
                    adLabel.setText("广告" + (TextUtils.isEmpty(labelTxt) ? "" : "·" + labelTxt));
                    int bannerWidth = adContent.getJson(true).optInt("w");
                    int bannerHeight = adContent.getJson(true).optInt("h");
                    /**
                     * 宽度 * 0.12 = 高度
                     */
                    if (bannerWidth == 728 && bannerHeight == 90) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizes[0], sizes[1]);
                        layoutParams.gravity = Gravity.CENTER;
                        setLayoutParams(layoutParams);
                        // The image goes into the switcher's hidden next view, and showNext then
                        // animates it in.
                        imageLoader.load(adMaterial.getContentImg(), (ImageView) switcher.getNextView(), sizes[0], sizes[1]);
                        switcher.showNext();
                        showBanner(switcher);
                    } else {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizes[0], sizes[2]);
                        layoutParams.gravity = Gravity.CENTER;
                        BannerView.this.setLayoutParams(layoutParams);
                        infoView = new AdInfoView(getContext(), adMaterial, sizes[1]);
                        infoView.loadLogo(imageLoader);
                        showBanner(infoView);
                    }
                    closeView.setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            close(true);
                        }
                    });
                    // Records the down and up points for click reporting and returns the gesture
                    // detector's result.
                    switcher.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public final boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                downPoint = new Point((int) event.getX(), (int) event.getY());
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                upPoint = new Point((int) event.getX(), (int) event.getY());
                            }
                            return gestureDetector.onTouchEvent(event);
                        }
                    });
                    switcher.setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // The adapter is reset and handed the clicked view and touch points;
                            // listener.onAdClick runs through TaskExecutor rather than on this
                            // thread.
                            nativeAd.mNativeAdapter.resetView();
                            nativeAd.mNativeAdapter.performClick(activity, switcher, downPoint, upPoint);
                            TaskExecutor.submit(new Callable<Void>() {
                                @Override
                                public final Void call() throws Exception {
                                    listener.onAdClick();
                                    return null;
                                }
                            });
                        }
                    });
                    // infoView exists only on the card path; its clicks are reported like switcher
                    // clicks, with whatever points the switcher last recorded.
                    if (null != infoView) {
                        infoView.setOnClickListener(new OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                nativeAd.mNativeAdapter.resetView();
                                nativeAd.mNativeAdapter.performClick(activity, infoView, downPoint, upPoint);
                                TaskExecutor.submit(new Callable<Void>() {
                                    @Override
                                    public final Void call() throws Exception {
                                        listener.onAdClick();
                                        return null;
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Each step nulls what it used, so a second call finds callback, listener, nativeAd and
     * container null and does nothing. onDetach, which stops refresh in BannerAdLoader, runs only
     * for a user action, while onAdClose and reportClose(0) fire in either case. removeAllViews
     * clears everything in the container, not only this view.
     */
    public final void close(boolean userAction) {
        if (userAction) if (null != callback) callback.onDetach();
        callback = null;
        adContent = null;
        if (listener != null) {
            listener.onAdClose();
            listener = null;
        }
        if (null != nativeAd) {
            nativeAd.mNativeAdapter.reportClose(0);
            nativeAd = null;
        }
        if (null != container) {
            container.removeAllViews();
            container = null;
        }
    }

    private void showBanner(View view) {
        try {
            // Adds this view to the container first; a null container or listener throws here and
            // is only logged.
            container.addView(this);
            setBackgroundColor(0);
            // -1, -1 is MATCH_PARENT, so the content fills the banner and is centered both ways.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            BannerView.this.addView(view, params);
            AdDecorator.addTopRightView(BannerView.this, closeView, true);
            AdDecorator.addBottomLeftLabel(BannerView.this, adLabel);
            // onAdShow fires before attachView, once the view and its decorations are in place.
            listener.onAdShow();
            nativeAd.mNativeAdapter.attachView(this, false, 0);
        } catch (Throwable e) {
            Logger.error("banner渲染过程出现异常：" + e);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the banner as a user action, which also stops the loader's refresh through
        // onDetach.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK, and actions 0 and 1 are ACTION_DOWN and ACTION_UP. Returning true
        // consumes every key that reaches this listener, back or not.
        if (event.getKeyCode() == 4) {
            if (event.getAction() == 0) {
                backPressed = true;
            } else if (event.getAction() == 1 && backPressed) {
                backPressed = false;
                close(true);
            }
        }
        return true;
    }
}
