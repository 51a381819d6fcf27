/*
 * The lifecycle calls that TorchActivity forwards to the code it hosts; onInit hands over the
 * Activity before onCreate, and getActivity returns it.
 */
package com.ak.torch.common.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/** What runs inside the shell's TorchActivity: it is handed the Activity and its lifecycle. */
public interface ActivityBridge {
    void onInit(Activity activity);

    Activity getActivity();

    void onCreate(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onStop();

    void onDestroy();

    boolean dispatchKeyEvent(KeyEvent event);
}
