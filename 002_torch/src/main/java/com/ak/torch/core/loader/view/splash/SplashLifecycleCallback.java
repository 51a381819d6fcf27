/*
 * Watches the application's activity lifecycle for the splash host activity and closes the ad when
 * that activity is destroyed. closeAd is guarded by alreadyClose, so onAdClose (posted to the UI
 * thread) and reportClose(0) happen at most once, whether triggered by skip, video end or
 * destruction. Destroy handling works only after register has been called. On a matching destroy
 * the callback unregisters itself, drops the activity and calls the subclass's onRelease.
 */
package com.ak.torch.core.loader.view.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ak.base.app.AppThreads;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.base.view.AdView;

/**
 * 页面销毁逻辑处理
 */
public abstract class SplashLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * A strong reference, held until the matching onActivityDestroyed sets it to null.
     */
    private Activity activity;
    private TorchAdViewLoaderListener adListener;
    private AdView adCallback;

    public SplashLifecycleCallback(Activity activity, TorchAdViewLoaderListener adListener, AdView adView) {
        this.activity = activity;
        this.adListener = adListener;
        this.adCallback = adView;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Once set, it is never reset, so each instance closes at most once.
     */
    private boolean alreadyClose = false;

    public final void closeAd() {
        if (!alreadyClose) {
            alreadyClose = true;
            AppThreads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdClose();
                }
            });
            // Runs on the caller's thread, while onAdClose itself is posted to the UI thread.
            adCallback.reportClose(0);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, so destruction of any other activity in the app is ignored.
        if (activity == this.activity && registered) {
            closeAd();
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // Dropped after unregistering so this callback no longer holds the destroyed activity.
            this.activity = null;
            onRelease();
        }
    }

    public abstract void onRelease();

    private boolean registered = false;

    /**
     * Idempotent: repeated calls register the callback only once.
     */
    public final void register() {
        if (!registered) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
        registered = true;
    }
}
