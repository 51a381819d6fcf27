/*
 * Stores one fetched offline ad on disk. All the work happens in the constructor: it clears the
 * folder for the ad's valid date, names the file, downloads the ad's materials when allowed, and
 * writes the ad JSON. saveToFile logs an IOException instead of throwing it.
 */
package com.ak.torch.plak.offline;

import android.text.TextUtils;

import com.ak.base.io.FileUtils;
import com.ak.base.utils.DateUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.download.FileDownloader;
import com.ak.torch.core.loader.splash.SplashVideoDownloader;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 写离线广告
 */
public final class OfflineAdWriter {
    private AdBase adInfo;
    private File cacheFile;
    private String cacheDir;

    public OfflineAdWriter(AdBase adInfo) {
        this.adInfo = adInfo;
        File directory;
        String path = StoragePaths.getOfflineDir(adInfo.getExt().getAdSpaceId());
        cacheDir = StoragePaths.getAdResDir();
        // Any existing folder for this valid date is deleted before this ad's file is named inside
        // it.
        directory = new File(path + adInfo.getInfo().getValidDate());
        if (directory.exists()) {
            FileUtils.delete(directory);
        }
        // The last field is when the ad expires, the end of its valid day in ms, which the reader
        // compares with now: validDate "D", adId 12 and creativeId 3400 give <offline dir>D/12_3400_<end of D>.d.
        long expiry = DateUtils.parseDate("yyyy-MM-dd", adInfo.getInfo().getValidDate()) + 24 * 3600 * 1000L - 1;
        cacheFile = new File(StoragePaths.getOfflineDir(adInfo.getExt().getAdSpaceId()) +
                adInfo.getInfo().getValidDate() + "/" + adInfo.getInfo().getAdId() + "_" +
                adInfo.getInfo().getCreativeId() + "_" + expiry + ".d");
        OfflineSplash offlineSplash = OfflineSplashManager.getInstance().get(adInfo.getExt().getAdSpaceId());
        // Materials are skipped only when the network type is 1, an OfflineSplash exists for the
        // ad space, and it is not ready; then only the JSON is saved. On the download path, an
        // empty valid date ends the constructor with nothing saved.
        if (NetworkUtils.getNetworkType() != 1 || offlineSplash == null || offlineSplash.ready) {
            if (adInfo.getInfo().getValidDate().length() == 0) {
                Logger.log("adinfo为空");
                return;
            }
            // Each non-empty URL among contentimg, logo, linkedimg and icon goes to
            // FileDownloader, and video goes to SplashVideoDownloader with its video_md5, all into
            // the ad resource directory. The JSON is saved after these calls return.
            final JSONObject adDataTag = adInfo.getAdData().getMaterialJson(true);
            final String img = adDataTag.optString("contentimg", "");
            if (!TextUtils.isEmpty(img)) {
                FileDownloader.getInstance().download(img, cacheDir, "", "", null);
            }
            String video = adDataTag.optString("video", "");
            String videoMd5 = adDataTag.optString("video_md5", "");
            if (!TextUtils.isEmpty(video)) {
                SplashVideoDownloader.getInstance().download(new SplashVideoDownloader.VideoTask(video, cacheDir, "", "", videoMd5), null);
            }
            String logo = adDataTag.optString("logo", "");
            if (!TextUtils.isEmpty(logo)) {
                FileDownloader.getInstance().download(logo, cacheDir, "", "", null);
            }
            final String cImgUrl = adDataTag.optString("linkedimg", "");
            if (!TextUtils.isEmpty(cImgUrl)) {
                FileDownloader.getInstance().download(cImgUrl, cacheDir, "", "", null);
            }
            final String iconUrl = adDataTag.optString("icon", "");
            if (!TextUtils.isEmpty(iconUrl)) {
                FileDownloader.getInstance().download(iconUrl, cacheDir, "", "", null);
            }
            saveToFile();
        } else {
            saveToFile();
        }
    }

    private void saveToFile() {
        try {
            FileUtils.writeString(cacheFile, adInfo.getJson().toString());
            Logger.log("offline ad save over. ");
        } catch (IOException e) {
            Logger.error(e);
        }
    }
}
