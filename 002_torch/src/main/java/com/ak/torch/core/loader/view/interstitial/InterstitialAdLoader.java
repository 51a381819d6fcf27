/*
 * Loads interstitial ads through AdLoadTask and either queues them for later or shows each one as
 * soon as it arrives. loadAds starts a preloading task whose successes append to the ads list, and
 * show() shows and removes the head of that list. When the list is empty, show() instead starts a
 * non-preloading task that shows the ad straight from its success callback. Success and failure
 * notices go to the listener through TaskExecutor rather than being called inline. After destroy()
 * the list, listener, activity and ad space are null, so the queuing callback checks ads, and
 * every notifier checks listener, before using them.
 */
package com.ak.torch.core.loader.view.interstitial;

import android.app.Activity;

import com.ak.exec.TaskExecutor;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.InterstitialAd;
import com.ak.torch.core.factory.AdFactory;
import com.ak.torch.core.load.AdLoadTask;
import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class InterstitialAdLoader implements TorchRenderInterstitialAdLoader {
    Activity activity;
    TorchAdViewLoaderListener listener;
    /**
     * Loaded but unshown ads in arrival order, so the oldest is shown first. It becomes null after
     * destroy(), and isReady treats null as empty.
     */
    List<InterstitialAd> ads = new ArrayList<>();
    private TorchAdSpace adSpace;
    /**
     * Holds the most recent task only; each loadAds or empty-queue show() call replaces it.
     */
    private AdLoadTask adLoader;

    public InterstitialAdLoader(Activity activity, TorchAdSpace adSpace, TorchAdViewLoaderListener listener) {
        this.activity = activity;
        this.adSpace = adSpace;
        this.listener = listener;
    }

    public final void loadAds() {
        if (this.adSpace == null && this.listener != null) {
            this.listener.onAdLoadFailed(11000016, "请添加广告位ID");
            return;
        }

        // Preload: loaded ads are queued until show() is called
        this.adLoader = new AdLoadTask<InterstitialAd>(new AdRequest(3).setAdSpace(adSpace).setOffset(2)) {

            @Override
            public void onLoadSuccess(AdLoadResult<InterstitialAd> result) {
                super.onLoadSuccess(result);
                // A success without an ad, or one arriving after destroy(), is neither queued nor
                // reported, so every queued entry can be shown.
                if (result.ad != null && ads != null) {
                    ads.add(result.ad);
                    // The ad is queued before this notice is submitted, so a listener that calls
                    // isReady() from onAdLoadSuccess sees at least this ad.
                    TaskExecutor.submit(new Callable<Object>() {

                        private AdLoadResult response;

                        {
                            // An instance initializer copies the captured result into a field, and
                            // call() reads the ad key from that field.
                            this.response = result;
                        }

                        @Override
                        public Object call() throws Exception {
                            if (listener != null) {
                                listener.onAdLoadSuccess(((InterstitialAd) this.response.ad).getKey());
                            }
                            return null;
                        }

                    });
                }
            }

            @Override
            public void onLoadFailed(final int errorCode, String message) {
                super.onLoadFailed(errorCode, message);
                TaskExecutor.submit(new Callable<Object>() {

                    @Override
                    public Object call() throws Exception {
                        if (listener != null) {
                            // Reports the task's getErrorMessage() rather than the message
                            // argument given to this callback.
                            listener.onAdLoadFailed(errorCode, getErrorMessage());
                        }
                        return null;
                    }

                });
            }

            @Override
            protected void request(AdRequest request) {
                // Delegates to the AdFactory singleton, passing this task as the callback that
                // receives onLoadSuccess or onLoadFailed.
                AdFactory.getInstance().load(request, activity, this, listener);
            }

        };
        // Preload is true here and false on the show() path; the two paths differ only in this
        // flag and in their success handling.
        this.adLoader.setPreload(true);
        this.adLoader.start();
    }

    public final void destroy() {
        this.activity = null;
        this.listener = null;
        this.adLoader = null;
        this.ads.clear();
        this.ads = null;
        this.adSpace = null;
    }

    public final boolean isReady() {
        // A null list (after destroy) and an empty list both give false.
        if (this.ads != null && this.ads.size() > 0) {
            return true;
        }
        return false;
    }

    public final void show() {
        if (isReady()) {
            // Shows the head first and removes it second. For example, with two queued ads the
            // first is shown and one remains, so isReady() stays true.
            this.ads.get(0).show();
            this.ads.remove(0);
        } else {
            if (this.adSpace == null && this.listener != null) {
                this.listener.onAdLoadFailed(11000016, "请添加广告位ID");
                return;
            }
            // Nothing queued: load and show right away
            this.adLoader = new AdLoadTask<InterstitialAd>(new AdRequest(3).setAdSpace(adSpace).setOffset(2)) {

                @Override
                public void onLoadSuccess(AdLoadResult<InterstitialAd> result) {
                    super.onLoadSuccess(result);
                    // The ad is shown at once and never added to ads, so isReady() is unaffected
                    // by this path.
                    if (result.ad != null) {
                        result.ad.show();
                        TaskExecutor.submit(new Callable<Object>() {
                            private AdLoadResult response;

                            {
                                this.response = result;
                            }

                            @Override
                            public Object call() throws Exception {
                                if (listener != null) {
                                    listener.onAdLoadSuccess((result.ad).getKey());
                                }
                                return null;
                            }
                        });
                    }
                }

                @Override
                public void onLoadFailed(final int errorCode, String message) {
                    super.onLoadFailed(errorCode, message);
                    TaskExecutor.submit(new Callable<Object>() {

                        @Override
                        public Object call() throws Exception {
                            if (listener != null) {
                                listener.onAdLoadFailed(errorCode, getErrorMessage());
                            }
                            return null;
                        }

                    });
                }

                @Override
                protected void request(AdRequest request) {
                    AdFactory.getInstance().load(request, activity, this, listener);
                }

            };
            this.adLoader.setPreload(false);
            this.adLoader.start();
        }
    }
}
