/*
 * Runs the start-up download work by asking the DownloadManager singleton to act on apks that were
 * downloaded earlier.
 */
package com.ak.torch.core.startup;

import com.ak.torch.download.extend.DownloadManager;

/** One-time start work: the download manager observes from the start, and reminds of apks not installed. */
public final class StartupTask {
    private StartupTask() {
    }

    public static void run() {
        DownloadManager.getInstance().notifyDownloadedApks();
    }
}
