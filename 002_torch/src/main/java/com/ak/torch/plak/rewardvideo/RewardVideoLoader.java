/*
 * Preloads a reward-video ad's file into a cache folder named after the current date and reports
 * the result to a RwdVdViewListener. The constructor schedules a background cleanup of old files
 * under the base directory. cacheVideo submits a VideoDownloadTask, which writes cachedAd and
 * cached back into this loader and calls callback. isCached reads the flag that the task sets.
 */
package com.ak.torch.plak.rewardvideo;

import android.text.TextUtils;

import com.ak.task.base.BaseTask;
import com.ak.exec.TaskExecutor;
import com.ak.base.io.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdMaterial;
import com.ak.torch.base.listener.RwdVdViewListener;

import java.io.File;

/**
 * 激励视频广告加载器
 */
public final class RewardVideoLoader {
    RwdVdViewListener callback;
    CachePaths cachePaths;
    /**
     * Volatile because the download task writes these on its own thread while isCached is called
     * from other threads.
     */
    volatile boolean cached = false;
    volatile AdMaterial cachedAd;

    /**
     * 创建激励视频广告加载器(预加载)
     *
     * @param callback 激励视频广告加载回调
     */
    public RewardVideoLoader(RwdVdViewListener callback) {
        this.callback = callback;
        this.cachePaths = new CachePaths();
        TaskExecutor.execute(new BaseTask("rwd_vd_clean", 99) {
            @Override
            public Object call() {
                // Receives the base directory and the current date folder name.
                FileUtils.cleanOldFiles(cachePaths.getBaseDir(), cachePaths.getDateDir());
                return null;
            }
        });
    }

    /**
     * 缓存激励视频(预加载)
     *
     * @param adData 广告素材
     */
    public final void cacheVideo(AdMaterial adData, boolean downloaderIsAk) {
        Logger.log("激励视频素材正在保存到本地");
        TaskExecutor.execute(new VideoDownloadTask(this, "rwd_vd_download", adData, downloaderIsAk));
    }

    /**
     * 激励视频素材是否缓存
     *
     * @return true 已缓存 false 未缓存
     */
    public final boolean isCached() {
        return cached;
    }

    /**
     * Works out the paths lazily and keeps them. dateDir is fixed at its first use, so a loader
     * still running after the date changes keeps using the first folder.
     */
    final class CachePaths {
        private String baseDir;
        private String dateDir;

        final String getFilePath() {
            // The cache folder is the base directory, then the yyyyMMdd date folder, then a
            // separator; the two are joined without adding a separator between them.
            return getBaseDir() + getDateDir() + File.separator;
        }

        final String getBaseDir() {
            if (TextUtils.isEmpty(baseDir)) {
                baseDir = StoragePaths.getRewardDir();
            }
            return baseDir;
        }

        final String getDateDir() {
            if (TextUtils.isEmpty(dateDir)) {
                dateDir = DateUtils.formatDate("yyyyMMdd", 0);
            }
            return dateDir;
        }
    }
}
