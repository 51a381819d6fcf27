/*
 * Maps an app to a single state number, checking installation first, so an installed app reads 6
 * whatever its download record says.
 */
package com.ak.download;

import com.ak.base.utils.PackageUtils;
import com.ak.download.task.DownloadTask;

import java.io.File;

/**
 * The state of an ad's app: 6 installed; 1 downloading; 2 paused or failed; 3 downloaded; 0 never
 * downloaded, 4 canceled, 5 downloaded but the file is gone (each of 0, 4, 5 starts a download).
 */
public final class DownloadStatus {
    private DownloadStatus() {
    }

    public static int get(String target, String packageName) {
        if (PackageUtils.isInstalled(packageName)) {
            return 6;
        }
        DownloadTask task = DownloadEngine.getInstance().getTaskByTarget(target);
        if (task == null) {
            return 0;
        }
        switch (task.getStatus()) {
            case DownloadTask.WAITING:
            case DownloadTask.RUNNING:
                return 1;
            case DownloadTask.PAUSED:
            case DownloadTask.FAILED:
                return 2;
            case DownloadTask.FINISHED:
                // FINISHED alone is not enough: the file at dir plus file name must still exist,
                // otherwise the result is 5.
                return new File(task.getDir() + task.getFileName()).exists() ? 3 : 5;
            default:
                // The default covers CANCELED and any other stored value.
                return 4;
        }
    }
}
