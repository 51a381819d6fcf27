/*
 * Finds the engine's task for the package and passes that task's target to DownloadStatus. Because
 * DownloadStatus checks installation first, an installed package gives 6 there, so this returns
 * false.
 */
package com.ak.base.utils;

import com.ak.download.DownloadEngine;
import com.ak.download.DownloadStatus;
import com.ak.download.task.DownloadTask;

public final class DownloadUtils {
    private DownloadUtils() {
    }

    /** Whether the engine holds a finished download of that package whose file is still there. */
    public static boolean isDownloaded(String packageName) {
        DownloadTask task = DownloadEngine.getInstance().getTaskByPackage(packageName);
        return task != null && DownloadStatus.get(task.getTarget(), packageName) == 3;
    }
}
