/*
 * Keeps two in-memory maps: ADS by ad id, which falls back to a file adId.json on a miss, and
 * LAST_BY_SPACE with the most recent ad added per space. add() fills both maps, while the save
 * methods also write the ad's JSON so get() can rebuild it as a TorchAd after the maps are empty.
 * clean() prunes expired ads from both maps and deletes their files.
 */
package com.ak.torch.core.cache;

import com.ak.base.io.FileUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.core.factory.TorchAd;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded ads by ad id, and the last ad of each space. Deep-link and download ads are also kept
 * under adbean/, so the download manager and the landing page find them after a restart.
 */
public final class AdCacheManager {
    private static final Map<String, AdBase> ADS = new ConcurrentHashMap<>();
    private static final Map<String, AdBase> LAST_BY_SPACE = new ConcurrentHashMap<>();

    private AdCacheManager() {
    }

    public static AdBase get(String adId) {
        if (adId == null) {
            return null;
        }
        AdBase ad = ADS.get(adId);
        if (ad == null) {
            // A disk hit is rebuilt and put into ADS but not into LAST_BY_SPACE, so getCachedAd
            // does not see it.
            ad = load(adId);
        }
        return ad;
    }

    public static void add(AdBase ad) {
        ADS.put(ad.getInfo().getAdId(), ad);
        // Overwrites any earlier ad of the same space, so getCachedAd returns only the latest one.
        LAST_BY_SPACE.put(ad.getExt().getAdSpaceId(), ad);
    }

    public static void saveDeepLinkAd(AdBase ad) {
        add(ad);
        save(ad);
    }

    public static void saveDownloadAd(AdBase ad) {
        add(ad);
        save(ad);
    }

    /** The last ad loaded for that space, unless it expired. */
    public static AdBase getCachedAd(String spaceId) {
        AdBase ad = spaceId == null ? null : LAST_BY_SPACE.get(spaceId);
        return ad == null || ad.getInfo().isExpired() ? null : ad;
    }

    /** Drops expired ads, from memory and disk. */
    public static void clean() {
        // An explicit iterator lets expired entries be removed while walking the concurrent map's
        // values; the delete is attempted whether or not a file was ever written.
        for (Iterator<AdBase> it = ADS.values().iterator(); it.hasNext(); ) {
            AdBase ad = it.next();
            if (ad.getInfo().isExpired()) {
                it.remove();
                FileUtils.delete(file(ad.getInfo().getAdId()));
            }
        }
        LAST_BY_SPACE.values().removeIf(ad -> ad.getInfo().isExpired());
    }

    private static File file(String adId) {
        return new File(StoragePaths.getAdBeanDir(), adId + ".json");
    }

    private static void save(AdBase ad) {
        try {
            // A write error is only logged, so the ad stays in memory but will not survive a
            // restart.
            FileUtils.writeString(file(ad.getInfo().getAdId()), ad.getJson().toString());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static AdBase load(String adId) {
        File file = file(adId);
        if (!file.exists()) {
            return null;
        }
        try {
            AdBase ad = new TorchAd(new JSONObject(FileUtils.readText(file)));
            ADS.put(adId, ad);
            return ad;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
