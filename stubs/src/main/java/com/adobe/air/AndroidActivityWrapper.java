/*
 * One shared instance holds listener lists that RuntimeActivity feeds; each report goes to every
 * listener in registration order, over a copy, so listeners may unregister while called.
 */
package com.adobe.air;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adobe AIR runtime's wrapper of its Activity: extensions register listeners
 * here, and the runtime's Activity (RuntimeActivity) reports its lifecycle to them.
 */
public class AndroidActivityWrapper {
    public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface StateChangeCallback {
        void onActivityStateChanged(ActivityState state);

        void onConfigurationChanged(Configuration config);
    }

    private static final AndroidActivityWrapper INSTANCE = new AndroidActivityWrapper();
    private final List<ActivityResultCallback> resultListeners = new ArrayList<>();
    private final List<StateChangeCallback> stateListeners = new ArrayList<>();

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return INSTANCE;
    }

    public void addActivityResultListener(ActivityResultCallback callback) {
        if (!resultListeners.contains(callback)) resultListeners.add(callback);
    }

    public void removeActivityResultListener(ActivityResultCallback callback) {
        resultListeners.remove(callback);
    }

    public void addActivityStateChangeListner(StateChangeCallback callback) {
        if (!stateListeners.contains(callback)) stateListeners.add(callback);
    }

    public void removeActivityStateChangeListner(StateChangeCallback callback) {
        stateListeners.remove(callback);
    }

    void onState(ActivityState state) {
        for (StateChangeCallback l : new ArrayList<>(stateListeners)) l.onActivityStateChanged(state);
    }

    void onConfiguration(Configuration config) {
        for (StateChangeCallback l : new ArrayList<>(stateListeners)) l.onConfigurationChanged(config);
    }

    void onResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback l : new ArrayList<>(resultListeners)) l.onActivityResult(requestCode, resultCode, data);
    }
}
