package com.ak.torch.plak;

import com.ak.base.io.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.factory.AdFactory;
import com.ak.torch.plak.ad.action.OfflineSplashAd;
import com.ak.torch.plak.offline.OfflineSplash;
import com.ak.torch.plak.offline.OfflineSplashManager;
import com.ak.torch.videoplayer.VideoPlayerManager;

import java.io.File;
import java.io.FilenameFilter;

import org.json.JSONObject;

public final class OfflineSplashLoader {

    public static boolean hasOfflineCache(String adSpaceId) {
        try {
            // The folder is named by today's date, formatted "yyyy-MM-dd", under the ad space's
            // offline directory.
            File dir = new File(StoragePaths.getOfflineDir(adSpaceId) + DateUtils.formatDate("yyyy-MM-dd", 0) + "/");
            String[] files = dir.list();
            if (files != null && files.length > 0) {
                // The search for "_" starts at index 1 and the number is read up to the next "_".
                // For "a_2000_b.d": startIndex = 2, endIndex = 6, value 2000 > 1000, so the method
                // returns true.
                int startIndex = files[0].indexOf("_", 1) + 1;
                int endIndex = files[0].indexOf("_", startIndex);
                // Only files[0] is examined, and File.list gives no ordering. A name without a
                // second "_", or with a non-numeric field, yields false, either directly or
                // through the catch.
                return endIndex != -1 && Long.parseLong(files[0].substring(startIndex, endIndex)) > 1000;
            }
        } catch (Throwable t) {
            return false;
        }
        return false;
    }

    private static boolean isEmptyOrFileUrl(String url) {
        // A material URL counts as offline when it is empty or points to a local file.
        return url.equals("") || url.startsWith("file://");
    }

    /**
     * 加载离线开屏
     *
     * @param adSpaceId 离线广告位ID
     * @return 开屏广告
     */
    public static AdLoadResult<TorchNativeSplashAd> loadOfflineSplash(String adSpaceId) {
        final File dir = new File(StoragePaths.getOfflineDir(adSpaceId) + DateUtils.formatDate("yyyy-MM-dd", 0) + "/");
        String[] files = dir.list(new FilenameFilter() {
            @Override
            public final boolean accept(File dir, String fileName) {
                // Only names like "x_500.d" pass. The digits between the last "_" and ".d" must
                // parse as a long greater than DateUtils.now(); a name that fails to parse is
                // skipped.
                if (!fileName.contains("_") || !fileName.endsWith(".d")) {
                    return false;
                }
                try {
                    long expValue = Long.parseLong(
                            fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".d")));
                    return expValue > DateUtils.now();
                } catch (Exception e) {
                    return false;
                }
            }
        });
        AdLoadResult<TorchNativeSplashAd> result = new AdLoadResult<>();
        // A missing folder makes list() return null, which is handled the same as an empty folder.
        if (files == null || files.length <= 0) {
            result.status = AdLoadResult.Status.FAILED;
            result.errorCode = 11000009;
            result.errorMessage = "no offline";
            return result;
        }
        // Each file is tried in turn. A failed check records its status and moves on, so a later
        // success overwrites an earlier failure, and the first success ends the loop.
        for (String fileName : files) {
            try {
                String adContent = FileUtils.readText(new File(dir, fileName));
                AdBase adBase = AdFactory.getInstance().create(1, new JSONObject(adContent));
                if (adBase == null) {
                    continue;
                }

                JSONObject originalReward = adBase.getAdData().getMaterialJson(false);
                // The video is always required to be local. The image checks below apply only when
                // OfflineSplashManager has a ready entry for this ad space.
                boolean isAllVideoOffline = isEmptyOrFileUrl(originalReward.optString("video", ""));
                if (!isAllVideoOffline) {
                    result.status = AdLoadResult.Status.FAILED;
                    result.errorCode = 11000011;
                    result.errorMessage = "video not offline";
                    continue;
                }

                OfflineSplash offlineSplash;
                if ((offlineSplash = OfflineSplashManager.getInstance().get(adSpaceId)) != null && offlineSplash.ready) {
                    boolean isAllImageOffline = isEmptyOrFileUrl(originalReward.optString("contentimg", "")) &&
                            isEmptyOrFileUrl(originalReward.optString("logo", "")) &&
                            isEmptyOrFileUrl(originalReward.optString("linkedimg", ""));
                    if (!isAllImageOffline) {
                        result.status = AdLoadResult.Status.FAILED;
                        result.errorCode = 11000010;
                        result.errorMessage = "image not offline";
                        continue;
                    }
                }

                // SUCCESS is set before the ad is built, so an exception from the constructors is
                // caught below and turns the result back to FAILED.
                result.status = AdLoadResult.Status.SUCCESS;
                OfflineSplashAd ad = new OfflineSplashAd(adBase, 2);
                // The ad is added to the cache and video player registry only when ready, but it
                // is returned to the caller either way.
                if (ad.isReady()) {
                    AdCacheManager.add(adBase);
                    VideoPlayerManager.register(ad.getAdId(), ad);
                }
                result.ad = new TorchNativeSplashAd(ad);
                break;
            } catch (Exception e) {
                result.status = AdLoadResult.Status.FAILED;
                result.errorCode = 11000012;
                result.errorMessage = e.toString();
                Logger.error(e);
            }
        }
        return result;
    }
}
