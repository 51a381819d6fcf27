/*
 * A singleton wrapper over FileDownloader. download() starts the transfer with the task's url,
 * folder, name and tag, then checks the finished file's MD5 before telling the caller. A file that
 * fails the check, or whose check throws, is deleted and reported through onFailed with "md5
 * mismatch". Downloader failures pass through unchanged, and a null listener just gets no
 * callbacks.
 */
package com.ak.torch.core.loader.splash;

import com.ak.base.io.FileUtils;
import com.ak.torch.base.download.DownloadListener;
import com.ak.torch.base.download.FileDownloader;

import java.io.File;

/** Downloads splash videos as materials, keeping a file only when its MD5 matches. */
public final class SplashVideoDownloader {
    /** One video: url, folder, file name, tag and expected MD5 ("" for none). */
    public static class VideoTask {
        final String url;
        final String dir;
        final String name;
        final String tag;
        final String md5;

        public VideoTask(String url, String dir, String name, String tag, String md5) {
            this.url = url;
            this.dir = dir;
            this.name = name;
            this.tag = tag;
            this.md5 = md5;
        }
    }

    private static final SplashVideoDownloader INSTANCE = new SplashVideoDownloader();

    public static SplashVideoDownloader getInstance() {
        return INSTANCE;
    }

    /** listener may be null. */
    public void download(final VideoTask task, final DownloadListener listener) {
        FileDownloader.getInstance().download(task.url, task.dir, task.name, task.tag, new DownloadListener() {
            @Override
            public void onCompleted(String tag, File file) {
                boolean ok;
                try {
                    // Any exception from verification counts as a mismatch, so a check that cannot
                    // run still leads to deleting the file.
                    ok = FileUtils.verifyMd5(file, task.md5);
                } catch (Exception e) {
                    ok = false;
                }
                if (!ok) {
                    FileUtils.delete(file);
                    // With a null listener the bad file is still deleted; only the callback is
                    // skipped.
                    if (listener != null) listener.onFailed(tag, "md5 mismatch");
                } else if (listener != null) {
                    listener.onCompleted(tag, file);
                }
            }

            @Override
            public void onFailed(String tag, String reason) {
                if (listener != null) listener.onFailed(tag, reason);
            }
        });
    }
}
