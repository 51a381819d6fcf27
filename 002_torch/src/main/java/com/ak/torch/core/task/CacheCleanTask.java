/*
 * Trims the SDK's on-disk caches as a BaseTask that schedule submits to TaskScheduler. execute
 * first deletes entries older than a per-directory age. It then deletes numeric-named directories
 * under torch/opt when the SDK version parses above 1.3 or cannot be parsed. After that it keeps
 * only the five newest APKs in the precache directory and finally calls AdCacheManager.clean. The
 * helpers are static and share no state, and a directory that is missing or cannot be listed is
 * skipped.
 */
package com.ak.torch.core.task;

import com.ak.base.log.Logger;
import com.ak.base.io.FileUtils;
import com.ak.base.task.BaseTask;
import com.ak.base.task.TaskScheduler;
import com.ak.base.utils.StorageUtils;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.core.cache.AdCacheManager;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 功能描述：定时清理缓存
 */
public final class CacheCleanTask extends BaseTask {
    /**
     * Because the quantifier is *, an empty name also matches; otherwise only names made entirely
     * of ASCII digits match, e.g. "1234" but not "12a".
     */
    private static final Pattern PID_PATTERN = Pattern.compile("^[0-9]*$");

    private CacheCleanTask() {
        setDelay(30000);
    }

    public static void schedule() {
        TaskScheduler.getInstance().submit(new CacheCleanTask());
    }

    @Override
    protected final void execute() {
        // Maximum ages in days for each directory: logs 5, ad resources 10, ad beans 2, downloaded
        // APKs 7.
        cleanOldFiles(StoragePaths.getLogCacheDir(), 5);
        cleanOldFiles(StoragePaths.getAdResDir(), 10);
        cleanOldFiles(StoragePaths.getAdBeanDir(), 2);
        cleanOldFiles(StoragePaths.getApkDir(), 7);
        // 1.4 is the fallback when the version string is not a number, so a parse failure still
        // takes the deletion branch below.
        double v = 1.4;
        try {
            v = Double.valueOf(SdkConfig.getSdkVersion());
        } catch (Throwable e) {
            Logger.debug("clearPidCores getsdkv err");
        }
        if (v > 1.3) {
            // The root path is joined by plain concatenation, so it must end with a separator for
            // this path to point inside it.
            File torchPath = new File(StorageUtils.getRootPath() + "torch/opt");
            File[] dirs = torchPath.listFiles();
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir.isDirectory() && PID_PATTERN.matcher(dir.getName()).matches()) {
                        Logger.debug("clearPidCores del pid dir:" + dir.getAbsolutePath());
                        FileUtils.delete(dir);
                    }
                }
            }
        } else {
            Logger.debug("clearPidCores sdkv too small:" + v);
        }

        cleanOldApks(StoragePaths.getPrecacheDir());
        AdCacheManager.clean();
    }

    /**
     * 删除过期的文件
     */
    private static void cleanOldFiles(String path, int days) {
        File res = new File(path);
        File[] files = res.listFiles();
        if (files != null && files.length > 0) {
            long now = DateUtils.now();
            // The result is a long: e.g. days = 5 gives 5 * 86,400 = 432,000 seconds, then * 1000L
            // = 432,000,000 ms.
            long expire = days * 24 * 60 * 60 * 1000L;
            // Only direct children are checked; File.delete fails on a non-empty subdirectory, so
            // such a directory stays in place.
            for (File item : files) {
                if (now - item.lastModified() > expire) {
                    item.delete();
                }
            }
        }
    }

    /**
     * 删除apk缓存 保留最新的5个
     */
    private static void cleanOldApks(String path) {
        File root = new File(path);
        File[] files = root.listFiles(new FileFilter() {
            @Override
            public final boolean accept(File f) {
                String name = f.getName();
                return name.toLowerCase().endsWith(".apk");
            }
        });
        // Nothing is deleted unless more than five APKs exist; a null array covers a missing or
        // unreadable directory.
        if (files != null && files.length > 5) {
            Arrays.sort(files, new Comparator() {
                @Override
                public final int compare(Object arg0, Object arg1) {
                    File file0 = (File) arg0;
                    File file1 = (File) arg1;

                    // 时间降序
                    long diff = file0.lastModified() - file1.lastModified();
                    // A positive diff means file0 is newer, so it sorts first and the array ends
                    // up newest first.
                    if (diff > 0)
                        return -1;
                    else if (diff == 0)
                        return 0;
                    else
                        return 1;
                }

                @Override
                public final boolean equals(Object obj) {
                    return true;
                }
            });
            // Indexes 0 to 4 hold the five newest files; e.g. with 8 APKs, indexes 5, 6 and 7, the
            // three oldest, are deleted.
            for (int i = 5; i < files.length; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append("delete: ").append(files[i].getName());
                sb.append(" date: ").append(new Date(files[i].lastModified()));
                files[i].delete();
            }
        }
    }
}
