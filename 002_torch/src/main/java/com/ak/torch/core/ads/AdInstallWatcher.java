/*
 * A process-wide singleton mapping an apk's package name to the ad id that brought it. watch()
 * records the pair and, on its first call, registers with LocalEventBus for package-added intents;
 * onEvent removes that package's entry and hands its ad id to AppLauncher as a pending activation.
 */
package com.ak.torch.core.ads;

import android.content.Intent;

import com.ak.base.event.bus.LocalEventBus;
import com.ak.base.event.core.Event;
import com.ak.base.event.core.EventObserver;
import com.ak.base.event.core.EventSource;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.core.report.AppLauncher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers ads whose apk was downloaded and verified; when that package is installed, the ad gets
 * a pending-activation mark, so the first open of the app reports 61.
 */
public final class AdInstallWatcher implements EventObserver {
    private static final AdInstallWatcher INSTANCE = new AdInstallWatcher();
    private final Map<String, String> adByPackage = new ConcurrentHashMap<>();
    /**
     * Read and set under watch's synchronized lock, so registration with the bus happens once.
     */
    private boolean listening;

    private AdInstallWatcher() {
    }

    public static AdInstallWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void watch(AdBase ad) {
        if (ad == null) {
            return;
        }
        // A later ad for the same package replaces the earlier ad id.
        adByPackage.put(ad.getInfo().getAdCache().packageName, ad.getInfo().getAdId());
        if (!listening) {
            listening = true;
            LocalEventBus.getInstance().register(this, Intent.ACTION_PACKAGE_ADDED);
        }
    }

    @Override
    public boolean isOneShot() {
        return false;
    }

    @Override
    public void onEvent(EventSource source, Event event) {
        Intent intent = (Intent) event.data;
        if (intent.getData() == null) {
            return;
        }
        // remove rather than get, so each install marks its ad at most once and the entry does not
        // stay in the map.
        String adId = adByPackage.remove(intent.getData().getSchemeSpecificPart());
        if (adId != null) {
            AppLauncher.addPendingActivation(adId);
        }
    }
}
