/*
 * Hosts an ad landing page as a bridge activity: onCreate reads the intent extras, builds a
 * LandingPageView with the "key" extra and loads the "url" extra into it. onNewIntent reuses the
 * same view for a new URL, and onDestroy resets the view's navigation state and drops it. The back
 * key is routed to the view instead of the host activity.
 */
package com.ak.torch.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ak.torch.plak.rewardvideo.activity.BaseSplashActivity;

public class LandingPageBridge extends BaseSplashActivity {

    public static final String WINDOW_FLAGS = "WindowFlags";
    /**
     * Static, so every instance of this bridge shares it, and the most recent onCreate or
     * onNewIntent overwrites it.
     */
    private static String url;
    private LandingPageView landingView;

    @Override
    public void onInit(Activity activity) {
        super.onInit(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the fullscreen bit of the integer extra is tested; a missing extra defaults to 0,
        // which leaves the window unchanged.
        if ((getActivity().getIntent().getIntExtra(WINDOW_FLAGS, 0) & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        url = getActivity().getIntent().getStringExtra("url");
        String openid = getActivity().getIntent().getStringExtra("key");
        landingView = new LandingPageView(getActivity(), openid);
        getActivity().setContentView(landingView);
        landingView.loadUrl(url);
        new StringBuilder().append("LandingPage:").append(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run safely twice, or before onCreate has built the view.
        if (landingView != null) {
            landingView.resetNavState();
            landingView = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            url = intent.getStringExtra("url");
            // A new intent that arrives before onCreate has built the view only updates url and
            // loads nothing.
            if (landingView != null) {
                landingView.loadUrl(url);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed for both key-down and key-up, so super never sees it, and the view's
        // back handling runs only on key-up.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    landingView.handleBack();
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
