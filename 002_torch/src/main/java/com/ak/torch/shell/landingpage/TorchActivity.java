/*
 * Hosts pages that are not Activity subclasses: onCreate asks Core for the bridge matching the
 * intent's type and hands it this Activity. Every later lifecycle call, new intent, configuration
 * change and key event is then forwarded to that bridge.
 */
package com.ak.torch.shell.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ak.torch.common.bridge.ActivityBridge;
import com.ak.torch.core.Core;

/**
 * The SDK's Activity: the intent's "type" names the page (1 landing page, 2 reward video), whose
 * bridge gets this Activity, its lifecycle, its intents and its keys.
 */
public class TorchActivity extends Activity {
    private ActivityBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = Core.getActivityBridge(getIntent().getIntExtra("type", 0));
        // A missing or unknown type (0 by default) gives no bridge, and the Activity closes at
        // once; this is why every later hook checks bridge for null.
        if (bridge == null) {
            finish();
            return;
        }
        // onInit must come before onCreate so that the page can reach the Activity while building
        // its views.
        bridge.onInit(this);
        bridge.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored first, so a page calling getIntent sees the new one.
        setIntent(intent);
        if (bridge != null) bridge.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bridge != null) bridge.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bridge != null) bridge.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bridge != null) bridge.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The page sees each key first, and only when it returns false does the Activity's default
        // handling run, such as back closing it.
        return bridge != null && bridge.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
