/*
 * Runs in the background to fetch the video named in the material's "video" field into the
 * loader's dated cache folder, check its MD5, and on success store the local path in the material
 * and mark the loader cached. A missing URL, a missing file, an MD5 mismatch or a download failure
 * each report onAdLoadFailed with a code. A file already on disk skips the download but is checked
 * the same way.
 */
package com.ak.torch.plak.rewardvideo;

import android.text.TextUtils;

import com.ak.task.base.BaseTask;
import com.ak.base.net.UrlUtils;
import com.ak.base.io.FileUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.data.AdMaterial;
import com.ak.torch.base.download.DownloadListener;
import com.ak.torch.base.download.FileDownloader;

import java.io.File;

final class VideoDownloadTask extends BaseTask {
    final RewardVideoLoader loader;
    final AdMaterial material;
    /**
     * Comes from cacheVideo's downloaderIsAk argument.
     */
    private boolean preferBaseLoader = false;

    VideoDownloadTask(RewardVideoLoader loader, String traceId, AdMaterial material, boolean preferBaseLoader) {
        super(traceId, 99);
        this.loader = loader;
        this.material = material;
        this.preferBaseLoader = preferBaseLoader;
    }

    @Override
    public Object call() {
        final String videoUrl = material.getJson(true).optString("video");
        if (TextUtils.isEmpty(videoUrl)) {
            loader.callback.onAdLoadFailed(30030002, "返回非视频广告");
            return null;
        }
        // The name is derived from the URL, so the same URL maps to the same cache file and a
        // later call finds it on disk.
        String fileName = UrlUtils.toFileName(videoUrl);
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public final void onCompleted(String source, File file) {
                try {
                    if (file != null && file.exists()) {
                        // On a mismatch the file is deleted, so the next attempt downloads it
                        // again.
                        if (FileUtils.verifyMd5(file, material.getJson(true).optString("video_md5"))) {
                            String absPath = file.getAbsolutePath();
                            material.setVideo(absPath);
                            // cachedAd is set before onAdLoadSuccess, but cached is set only after
                            // it, so isCached still returns false inside the success callback.
                            loader.cachedAd = material;
                            loader.callback.onAdLoadSuccess();

                            loader.cached = true;
                            Logger.log("激励视频广告预加载成功:" + absPath);
                        } else {
                            loader.callback.onAdLoadFailed(30030003, "激励视频MD5校验未通过");
                            FileUtils.delete(file);
                        }
                    } else {
                        loader.callback.onAdLoadFailed(30030001, "广告缓存文件为空");
                    }
                } catch (Exception e) {
                    // 忽略回调中的异常
                }
            }

            @Override
            public final void onFailed(String source, String errMsg) {
                // A download failure uses the same code, 30030001, as a missing file, and passes
                // the downloader's message through.
                loader.callback.onAdLoadFailed(30030001, errMsg);
            }
        };

        // 本地已有缓存文件时直接走成功回调
        File cachedFile = new File(loader.cachePaths.getFilePath() + fileName);
        // An existing file still goes through the MD5 check in onCompleted, with an empty source.
        if (cachedFile.exists()) {
            downloadListener.onCompleted("", cachedFile);
        } else if (preferBaseLoader) {
            FileDownloader.getInstance().download(videoUrl, loader.cachePaths.getFilePath(), fileName, "", downloadListener);
        } else {
            FileDownloader.getInstance().download(videoUrl, loader.cachePaths.getFilePath(), fileName, "", downloadListener);
        }

        return null;
    }
}
