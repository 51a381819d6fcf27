/*
 * A process-wide registry holding at most one OfflineSplash per space id, kept for the life of the
 * process; get only reads, while start creates a splash on its first call for an id.
 */
package com.ak.torch.plak.offline;

import com.ak.torch.shell.base.TorchAdSpace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The offline splash of each splash space; starting one begins its polling. */
public final class OfflineSplashManager {
    private static final OfflineSplashManager INSTANCE = new OfflineSplashManager();
    private final Map<String, OfflineSplash> splashes = new ConcurrentHashMap<>();

    private OfflineSplashManager() {
    }

    public static OfflineSplashManager getInstance() {
        return INSTANCE;
    }

    /** The offline splash of that space, null when none was started. */
    public OfflineSplash get(String spaceId) {
        return spaceId == null ? null : splashes.get(spaceId);
    }

    /** Starts polling for that space's offline splash, once. */
    public synchronized OfflineSplash start(String spaceId) {
        // Lookup and insert share the manager's lock, so two starts for one id create one splash.
        // get takes no lock and returns null until the put is done. A null id throws from
        // ConcurrentHashMap here, unlike in get.
        OfflineSplash splash = splashes.get(spaceId);
        if (splash == null) {
            splash = new OfflineSplash(new TorchAdSpace(spaceId));
            splashes.put(spaceId, splash);
            // setReady(true) runs only for a newly created splash; a repeated start returns the
            // existing one without touching it.
            splash.setReady(true);
        }
        return splash;
    }
}
