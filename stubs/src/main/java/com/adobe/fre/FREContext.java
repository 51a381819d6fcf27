/*
 * Every context shares the statically attached Activity and listener; events sent before
 * attachRuntime are dropped.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the Adobe AIR runtime: a native extension context. The runtime attaches its
 * Activity and receives each status event; ActionScript would get it as a StatusEvent.
 */
public abstract class FREContext {
    /** The runtime's side of dispatchStatusEventAsync. */
    public interface StatusListener {
        void onStatus(FREContext context, String code, String level);
    }

    private static Activity activity;
    private static StatusListener statusListener;

    /** Called by the runtime before it creates contexts. */
    public static void attachRuntime(Activity runtimeActivity, StatusListener listener) {
        activity = runtimeActivity;
        statusListener = listener;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        if (statusListener != null) {
            statusListener.onStatus(this, code, level);
        }
    }
}
