/*
 * Keeps one ActivityRecord per Activity and forwards the application's resume, pause and destroy
 * callbacks to that record. getTracker lazily creates the singleton, which registers for lifecycle
 * callbacks on the first caller's Application, then returns the record for the given activity,
 * creating it if needed. When the last tracked activity is destroyed, the tracker unregisters and
 * clears both the singleton and the map, so the next getTracker starts over.
 */
package com.ak.torch.videoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ak.torch.videoplayer.core.ActivityRecord;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity生命周期观察者
 */

@TargetApi(14)
public class VideoActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile VideoActivityTracker instance;
    /**
     * Static and created by the constructor, so it is null before the first getTracker and again
     * after the last tracked activity is destroyed.
     */
    private static ConcurrentHashMap<Activity, ActivityRecord> activityStates;

    private VideoActivityTracker(Activity activity) {
        activityStates = new ConcurrentHashMap<>();
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public static ActivityRecord getTracker(Activity activity) {
        // Double-checked creation on the volatile instance ensures only one tracker registers with
        // the Application.
        if (instance == null) {
            synchronized (VideoActivityTracker.class) {
                if (instance == null) {
                    instance = new VideoActivityTracker(activity);
                }
            }
        }

        // A record is created on the first request for an activity and returned again on later
        // calls.
        if (!activityStates.containsKey(activity)) {
            activityStates.put(activity, new ActivityRecord());
        }

        return activityStates.get(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The scan matches by instance; activities never passed to getTracker have no key and are
        // ignored.
        Set<Activity> keySet = ((AbstractMap<Activity, ActivityRecord>) activityStates).keySet();
        for (Activity temp : keySet) {
            if (temp == activity) {
                activityStates.get(temp).onResumed(activity);
                return;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Set<Activity> keySet = ((AbstractMap<Activity, ActivityRecord>) activityStates).keySet();
        for (Activity temp : keySet) {
            if (temp == activity) {
                activityStates.get(temp).onPaused(activity);
                return;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Set<Activity> keySet = ((AbstractMap<Activity, ActivityRecord>) activityStates).keySet();
        for (Activity temp : keySet) {
            if (temp == activity) {
                activityStates.get(temp).onDestroyed(activity);
                // The record is told of the destroy, then released, then dropped from the map, in
                // that order.
                activityStates.get(temp).release();
                activityStates.remove(temp);

                if (activityStates.isEmpty()) {
                    // Clearing instance and the map lets the next getTracker build a fresh tracker
                    // that registers again.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    instance = null;
                    activityStates = null;
                }

                return;
            }
        }
    }
}
