/*
 * Builds an image interstitial ad and shows it in a dialog. The constructor parses the ad content
 * into AdMaterial, then posts initViews and loadAd, in that order, to run later through
 * AppThreads. initViews adds the image, the close button and the label, and wires the back key,
 * the close button and the image click. loadAd sizes the ad from the screen and the material's w
 * and h, opens the dialog through InterstitialDialog, and starts the image load, reporting the
 * show once the matching URL loads. Every close path goes through closeAd.
 */
package com.ak.torch.plak.interstitial;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.base.image.ImageLoader;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdMaterial;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.plak.decor.AdDecorator;
import com.ak.torch.plak.ads.widget.BaseAdView;
import com.ak.torch.plak.ads.widget.CloseButton;

public final class InterstitialAdView extends BaseAdView implements View.OnKeyListener {
    private Activity activity;
    private TorchNativeAd nativeAd;
    private AdMaterial adData;

    private ImageView imageView;
    private TextView labelView;
    private CloseButton closeButton;
    private ImageLoader imageLoader;
    /**
     * Set on the back key's ACTION_DOWN, so a close fires only on an ACTION_UP that follows a DOWN
     * this view received.
     */
    private boolean backKeyDown = false;
    /**
     * The most recent touch-down and touch-up positions on the image, in the image's own
     * coordinates, handed to performClick. Both stay null until the first touch.
     */
    private Point downPoint;
    private Point upPoint;
    private TorchAdViewLoaderListener listener;

    public InterstitialAdView(Activity activity, TorchNativeAd nativeAd, TorchAdViewLoaderListener listener) {
        super(activity);
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.listener = listener;

        // nativeAd must be non-null here because its content is read at once.
        adData = new AdMaterial(nativeAd.getContent());
        // Focus in touch mode lets the view receive key events, which is how the back key reaches
        // onKey.
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
        // Posting defers view creation and the dialog until after the constructor returns.
        // initViews runs first because loadAd uses imageView and labelView.
        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                initViews();
                loadAd();
            }
        });
    }

    private void closeAd() {
        // Setting nativeAd to null after reporting means a second closeAd reports nothing more.
        // The listener and the dismiss still run on every call.
        if (nativeAd != null && nativeAd.mNativeAdapter != null) {
            nativeAd.mNativeAdapter.reportClose(0);
            nativeAd = null;
        }
        if (listener != null) {
            listener.onAdClose();
        }
        // Dismisses the single static dialog that InterstitialDialog holds, which is the one most
        // recently shown.
        InterstitialDialog.dismissDialog();
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyDown = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && backKeyDown) {
                backKeyDown = false;
                closeAd();
            }
        }
        // Returns true for every key, so all key events are consumed, not only back.
        return true;
    }

    private void initViews() {
        imageView = new ImageView(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, lp);

        closeButton = new CloseButton(activity);
        labelView = new TextView(activity);
        // The close button's own listener is set below, after this call; the enlarged wrapper
        // still reaches it through performClick.
        AdDecorator.addTopRightView(InterstitialAdView.this, closeButton, false);
        AdDecorator.addBottomLeftLabel(InterstitialAdView.this, labelView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                closeAd();
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The coordinates are truncated to int.
                    downPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    upPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                }
                return getGestureDetector(imageView).onTouchEvent(motionEvent);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (nativeAd != null && nativeAd.mNativeAdapter != null) {
                    // resetView runs before performClick. After the click is reported and the
                    // listener told, closeAd closes the ad, so every image tap ends the
                    // interstitial.
                    nativeAd.mNativeAdapter.resetView();
                    nativeAd.mNativeAdapter.performClick(activity, view, downPoint, upPoint);
                }
                if (listener != null) {
                    listener.onAdClick();
                }
                closeAd();
            }
        });
    }

    private void loadAd() {
        imageLoader = ImageLoader.getInstance(StoragePaths.getRootDir());

        final String imageUrl = adData.getContentImg();

        // 插屏广告宽高判定
        int[] res = null;
        DisplayMetrics displayMetrics = AppThreads.getContext().getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        int pw = adData.getJson(true).optInt("w");
        int ph = adData.getJson(true).optInt("h");
        // A size is computed only when the material JSON has nonzero "w" and "h". Otherwise res
        // stays null, and loadAd logs and returns without showing the dialog or loading the image.
        if (pw != 0 && ph != 0) {
            int dw;
            int dh;

            // Portrait is sized by width. For a 1080x1920 screen and a 600x900 image, scale =
            // min(1.8, 2) = 1.8 and dw = min(1080, 864) = 864; then dh = 864*900/600 = 1296.
            if (w < h) {
                double scale = (pw != 0) ? Math.min((double) w / pw, 2.0) : 2.0;
                dw = (int) Math.min(pw * scale, w * 0.80f);
                dh = dw * ph / pw;
            } else {
                // Landscape is sized by height. For a 1920x1080 screen and a 600x500 image, scale
                // = min(2.16, 2) = 2 and dh = min(1000, 864) = 864; then dw = 864*600/500 = 1036.
                double scale = (ph != 0) ? Math.min((double) h / ph, 2.0) : 2.0;
                dh = (int) Math.min(ph * scale, h * 0.80f);
                dw = dh * pw / ph;
            }
            res = new int[]{dw, dh};
        }
        final int[] finalRes = res;
        if (finalRes == null) {
            Logger.log("TORCH 插屏渲染过程出现异常,无宽高");
            return;
        }

        // The dialog is shown before the image loads, so it opens empty and is filled when the
        // load completes.
        InterstitialDialog.showInterstitial(activity, InterstitialAdView.this, finalRes[0], finalRes[1]);
        imageLoader.setCallback(new ImageLoader.LoadCallback() {
            @Override
            public final void onLoaded(String imgRomUrl) {
                // Only a load whose URL equals this ad's image URL attaches the view and reports
                // the show. Any Throwable from either step is logged and swallowed, and the ad is
                // left open.
                if (imageUrl.equals(imgRomUrl)) {
                    try {
                        nativeAd.mNativeAdapter.attachView(imageView, false, 0);
                        listener.onAdShow();
                    } catch (Throwable e) {
                        Logger.log("插屏渲染过程出现异常" + e);
                    }
                }
            }
        });

        // Posting again makes the load start after the callback has been set. The label text is
        // "广告", plus "·" and the trimmed ext_text when that is not empty; ext_text " X " gives
        // "广告·X".
        AppThreads.post(new Runnable() {
            @Override
            public final void run() {
                imageLoader.load(imageUrl, imageView, finalRes[0], finalRes[1]);
                StringBuilder builder = new StringBuilder();
                builder.append("广告");

                String extText = adData.getJson(true).optString("ext_text").trim();
                if (!TextUtils.isEmpty(extText)) {
                    builder.append("·").append(extText);
                }
                labelView.setText(builder.toString());
            }
        });


    }
}
