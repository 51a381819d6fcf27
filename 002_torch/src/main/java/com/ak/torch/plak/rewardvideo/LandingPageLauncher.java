/*
 * Starts the landing-page activity for an ad as soon as the launcher is built. The intent is
 * prepared and launched in a TaskExecutor task and carries the ad material and ad id.
 * registerListener stores a reward-video listener in AdCache under that same ad id. Because the
 * launch is asynchronous, registerListener can run before or after the activity starts.
 */
package com.ak.torch.plak.rewardvideo;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.ak.exec.TaskExecutor;
import com.ak.base.app.AppThreads;
import com.ak.base.utils.ScreenUtils;
import com.ak.torch.base.data.AdMaterial;
import com.ak.torch.base.listener.RwdVdViewListener;
import com.ak.torch.base.view.AdView;
import com.ak.torch.plak.rewardvideo.store.cache.AdCache;

import java.util.concurrent.Callable;

/**
 * 广告落地页调用代理
 */
public final class LandingPageLauncher {
    private Activity activity;
    /**
     * Despite its name, this holds the AdView; its ad id is the key shared by the intent and
     * AdCache.
     */
    private AdView adData;

    public LandingPageLauncher(final Activity activity, final AdView adData) {
        this.activity = activity;
        this.adData = adData;
        TaskExecutor.submit(new Callable<Object>() {
            @Override
            public Object call() {
                AdMaterial adMaterial = new AdMaterial(adData.getExtJson());
                Intent intent = new Intent();
                // Extras: type 2, the material JSON, the ad id as "key", and the current
                // orientation.
                intent.putExtra("type", 2);
                intent.putExtra("content", adMaterial.getJson(false).toString());
                intent.putExtra("key", adData.getAdId());
                intent.putExtra("o", ScreenUtils.getOrientation());
                // The target is named by class string. FLAG_ACTIVITY_NEW_TASK is required because
                // startActivity is called on the application context, not on an activity.
                intent.setClassName(AppThreads.getContext(), "com.ak.torch.shell.landingpage.TorchActivity");
                // Copies the host window's flags, so the landing page can match things like
                // fullscreen. Without an activity, FLAG_FULLSCREEN is sent instead.
                if (activity != null) {
                    intent.putExtra("WindowFlags", activity.getWindow().getAttributes().flags);
                } else {
                    intent.putExtra("WindowFlags", WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                AppThreads.getContext().startActivity(intent);
                return null;
            }
        });
    }

    /**
     * 注入激励视频回调
     *
     * @param l 激励视频回调
     */
    public final void registerListener(RwdVdViewListener l) {
        // The listener is stored under the same ad id that was sent as "key".
        AdCache.put(adData.getAdId(), l);
    }
}
