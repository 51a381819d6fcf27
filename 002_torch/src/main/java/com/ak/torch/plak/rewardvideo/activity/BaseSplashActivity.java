/*
 * A base for pages that run as an ActivityBridge: onInit stores the host Activity for getActivity,
 * and every other hook is empty, so a subclass overrides only what it needs.
 */
package com.ak.torch.plak.rewardvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ak.torch.common.bridge.ActivityBridge;

/** A page of the SDK run inside the shell's Activity: it keeps the Activity; lifecycle calls do nothing here. */
public abstract class BaseSplashActivity implements ActivityBridge {
    private Activity activity;

    @Override
    public void onInit(Activity hostActivity) {
        // TorchActivity calls this before onCreate; getActivity returns null until then.
        activity = hostActivity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false lets the host fall back to its own key handling, back key included.
        return false;
    }
}
