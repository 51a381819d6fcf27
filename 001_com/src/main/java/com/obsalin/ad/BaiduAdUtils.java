/*
 * Shows a banner ad and an interstitial ad through the Baidu mobads SDK and reports banner events
 * back to the extension. iniBanner inflates a layout, adds an AdView sized from the screen plus a
 * close button, animates it and attaches it to the window's decor view. showBanner and closeBanner
 * then only toggle the container's visibility, while GoneBanner detaches it. The interstitial flow
 * runs initInterstitial, then getInterstitial to load, showInterstitial once ready, and
 * closeInterstitial to destroy. Show and close events go out through
 * NativeExtension.dispatchStatusEventAsync.
 */
package com.obsalin.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import org.json.JSONObject;

public class BaiduAdUtils implements IAdUtils, AdViewListener, InterstitialAdListener {
    /**
     * AD_PLACE_ID_20_3 is the place ID bound by iniBanner for its 20:3 banner.
     */
    private static final String AD_PLACE_ID_20_3 = "YOUR_AD_PLACE_ID_20_3";
    private static final String AD_PLACE_ID_2_1 = "YOUR_AD_PLACE_ID_2_1";
    private static final String AD_PLACE_ID_3_2 = "YOUR_AD_PLACE_ID_3_2";
    private static final String AD_PLACE_ID_7_3 = "YOUR_AD_PLACE_ID_7_3";
    /**
     * 你的AppSid，请在百度移动联盟开发者后台查看
     */
    public static final String SDK_APP_KEY = "YOUR_APP_SID";
    /**
     * Place ID for the interstitial created in initInterstitial.
     */
    private static final String YOUR_AD_PLACE_ID = "YOUR_INTERSTITIAL_AD_PLACE_ID";
    private static final String YOUR_VIDEO_AD_PLACE_ID = "YOUR_VIDEO_AD_PLACE_ID";
    private String SDK_BANNER_AD_ID = "YOUR_BANNER_AD_ID";
    private String SDK_SPLASH_AD_ID = "YOUR_SPLASH_AD_ID";
    private String SDK_INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";
    private final String TAG = "BaiduAdUtils";

    private ImageView imageView;
    private View adContentview;
    private RelativeLayout mRlAdContainer;

    /**
     * 插屏
     */
    private InterstitialAd interstitialAd;
    private Context mcontext;
    private View mNoDataView;

    /**
     * A single shared instance, created on the first getInstance call and kept in this static
     * field.
     */
    private static BaiduAdUtils baiduAdUtils = null;

    private BaiduAdUtils(Context context) {
        this.mcontext = context;
        initAdComponent();
    }

    /**
     * Later calls return the existing instance and ignore their context, so the first caller's
     * context serves every ad. It must be an Activity, because goBanner, GoneBanner and
     * showInterstitial cast it to one.
     */
    public static BaiduAdUtils getInstance(Context context) {
        if (baiduAdUtils == null) {
            baiduAdUtils = new BaiduAdUtils(context);
        }
        return baiduAdUtils;
    }

    @Override
    public void initAdComponent() {

        // Sets the SDK's ad page action bar to the blue theme; this runs once, from the
        // constructor.
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_BLUE_THEME);
    }

    @Override
    public void initInterstitial() {
        // Creating the ad and registering this object as its listener must come before
        // getInterstitial, showInterstitial or closeInterstitial.
        interstitialAd = new InterstitialAd(mcontext, YOUR_AD_PLACE_ID);
        interstitialAd.setListener(this);

    }

    /**
     * Each call inflates a new banner and adds it to the decor view, in place of the one before.
     */
    @Override
    public void iniBanner() {
        // Detaches the previous banner first, so repeated calls do not stack copies on the decor
        // view.
        if (adContentview != null && adContentview.getParent() != null) {
            ((ViewGroup) adContentview.getParent()).removeView(adContentview);
        }

        adContentview = LayoutInflater.from(mcontext).inflate(R.layout.baidu_banner_ad, null);
        //获取到关闭按钮的父容器－即Banner主view
        mRlAdContainer = (RelativeLayout) adContentview.findViewById(R.id.rl_container);
        //创建"X"按钮
        imageView = new ImageView(mcontext);
        imageView.setImageBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.close));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoneBanner();
            }
        });

        Log.d(TAG, "iniBanner: ---start");
        // Needs imageView to exist, since it also sets the close button's layout params. The
        // button is added after the AdView, so it is drawn on top of it.
        bindBannerView(mRlAdContainer, AD_PLACE_ID_20_3, 20, 3);
        bannerAdAnimToptoBottom();
        mRlAdContainer.addView(imageView);
        // Attaching to the decor view comes last, once the banner content is fully built.
        goBanner();
        Log.d(TAG, "iniBanner: ---end");
    }

    @Override
    public void getBanner() {
    }

    @Override
    public void getInterstitial() {
        if (interstitialAd != null) {
           interstitialAd.loadAd();
        }
    }

    @Override
    public void showInterstitial() {
        // interstitialAd is used without a null check, so initInterstitial must have run first;
        // the ad is shown only after a load has made it ready.
        Log.d(TAG, "showInterstitial: " + interstitialAd.isAdReady());
        if (interstitialAd.isAdReady()) {
            interstitialAd.showAd((Activity) mcontext);
        }
    }

    @Override
    public void closeInterstitial() {
        // Releases the SDK interstitial; the field still refers to it afterwards.
        interstitialAd.destroy();
    }

    public void goBanner() {
        if (adContentview != null) {
            ((ViewGroup) (((Activity) mcontext).getWindow().getDecorView())).addView(adContentview);
        }
    }

    @Override
    public void closeBanner() {
        // Only hides the container; the banner stays attached to the decor view, so showBanner can
        // bring it back.
        if (adContentview != null) {
            mRlAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the close button is tapped: it empties the container and removes the banner from
     * the decor view by its index. It then reports the close through onAdClose with a null
     * payload.
     */
    public void GoneBanner() {
        mRlAdContainer.removeAllViews();
        int adViewIndex = ((ViewGroup) ((Activity) mcontext).getWindow().getDecorView()).indexOfChild(adContentview);
        ((ViewGroup) (((Activity) mcontext).getWindow().getDecorView())).removeViewAt(adViewIndex);
        onAdClose(null);
    }

    @Override
    public void showBanner() {
        if (adContentview != null) {
            mRlAdContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays R.anim.top_to_bottom on the banner root; iniBanner calls it before the view is
     * attached.
     */
    public void bannerAdAnimToptoBottom() {
        Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.top_to_bottom);
        adContentview.startAnimation(animation);
    }

    @Override
    public void initDialog() {

    }

    @Override
    public void showDialog() {
    }

    @Override
    public void closeDialog() {
    }

    /**
     * @param yourOriginalLayout 你的原生状态下的广告布局
     * @param adPlaceId          广告id
     * @param scaleWidth         广告宽是高的比例
     * @param scaleHeight        广告高是宽的比例  eg：6:1 竖屏为 width:height= 6:1
     */
    private void bindBannerView(RelativeLayout yourOriginalLayout, String adPlaceId, int scaleWidth, int scaleHeight) {

        Log.d(TAG, "bindBannerView: ---start");
        AdView adView = new AdView(mcontext, AdSize.Banner, adPlaceId);
        // 侦听广告状态的接口
        adView.setListener(this);
        //获取屏幕参数，作为广告的宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int winW = dm.widthPixels;
        int winH = dm.heightPixels;
        // The shorter screen side becomes the banner width, so the size is the same in portrait
        // and landscape.
        int width = Math.min(winW, winH);
        // Height keeps the scaleWidth:scaleHeight ratio. For a 1080x1920 screen at 20:3, width is
        // 1080 and height is 1080*3/20 = 162 pixels, using integer division.
        int height = width * scaleHeight / scaleWidth;
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height);
        rllp.topMargin = 10;
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The close button is 50x50 pixels. A left margin of width-55 leaves its right edge 5
        // pixels inside the banner, for example pixels 1025 to 1075 when the width is 1080.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 50);
        layoutParams.leftMargin = width - 55;
        layoutParams.topMargin = 10;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(Color.GRAY);
        imageView.setAlpha(0.6F);
        yourOriginalLayout.addView(adView, rllp);
        Log.d(TAG, "bindBannerView: ---end");
    }
    @Override
    public void onAdReady(AdView adView) {
        Log.d(TAG, "onAdReady: ");

    }

    /**
     * On banner show, it reports code "2" on the nativeCallbackClose event, the same event that
     * onAdClose sends with code "1".
     */
    @Override
    public void onAdShow(JSONObject jsonObject) {
             //showing ad
        NativeExtension.dispatchStatusEventAsync("nativeCallbackClose","2");

    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        //click ad
    }

    @Override
    public void onAdFailed(String s) {
        Log.d(TAG, "onAdFailed: " + s);
    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onAdClose(JSONObject jsonObject) {
        //close ad
        Log.d(TAG, "onAdClose: ");
        // Reached both when the SDK closes the ad and when GoneBanner calls this with null.
        NativeExtension.dispatchStatusEventAsync("nativeCallbackClose","1");
    }

    @Override
    public void onAdReady() {
        Log.d(TAG, "onAdReady: ");
    }

    @Override
    public void onAdPresent() {
        //ad presenting
        Log.d(TAG, "onAdPresent: ");
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
        //click ad
        Log.d(TAG, "onAdClick: ");

    }

    @Override
    public void onAdDismissed() {
        //dismiss ad
        Log.d(TAG, "onAdDismissed: ");

    }




}
