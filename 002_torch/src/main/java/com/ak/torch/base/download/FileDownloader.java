/*
 * Downloads a URL into a directory on a shared pool of five threads, running one job per tag.
 * download() rejects non-network URLs, ignores a tag that is already running, reports a cached
 * file whose name contains the URL hash, and otherwise queues a DownloadTask. The task picks a
 * file name, streams the body into a ".tmp" sibling and renames it into place. Every path ends in
 * notifyCompleted or notifyFailed, which remove the tag from runningTasks and call the listener:
 * on the caller's thread for early results, and on a pool thread for task results.
 */
package com.ak.torch.base.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.ak.base.codec.HashUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.data.AdLoadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader {

    private static volatile FileDownloader instance = null;

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    private FileDownloader() {
        // Five core threads which, because allowCoreThreadTimeOut is set, exit after 10 idle
        // seconds; further jobs wait in the queue.
        threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
        threadPool.setKeepAliveTime(10, TimeUnit.SECONDS);
        threadPool.allowCoreThreadTimeOut(true);
        runningTasks = new ConcurrentHashMap<String, DownloadTask>();
    }

    private ThreadPoolExecutor threadPool = null;
    /**
     * Maps each tag to its in-flight task. An entry lives from queueing until notifyCompleted or
     * notifyFailed removes it, and it is the only guard against duplicate downloads.
     */
    private ConcurrentHashMap<String, DownloadTask> runningTasks = null;

    /**
     * Synchronized so that the containsKey check and the put below cannot interleave between
     * callers. A blank tag defaults to url + saveDir, so the same URL saved into two directories
     * runs as two separate jobs.
     */
    public final synchronized void download(String url, String saveDir, String targetName, String tag, DownloadListener listener) {
        if (TextUtils.isEmpty(tag)) {
            tag = url + saveDir;
        }

        if (!URLUtil.isNetworkUrl(url)) {
            notifyFailed(tag, "url invalid", listener);
            return;
        }

        //file is loading,return wait loaded successfully
        if (runningTasks.containsKey(tag))
            return;

        // Reached only for tags not in flight; a repeated tag has already returned above without
        // calling its listener. This cache scan runs on the calling thread before any network
        // access.
        AdLoadResult<File> result = findCachedFile(saveDir, url);
        if (result.status == AdLoadResult.Status.SUCCESS) {
            notifyCompleted(tag, result.ad, listener);
            return;
        }

        final DownloadTask task = new DownloadTask(url, tag, saveDir, targetName, listener);
        runningTasks.put(tag, task);
        threadPool.execute(task);
    }

    private static AdLoadResult<File> findCachedFile(String targetDir, String url) {
        // listFiles returns null when the directory is missing or unreadable, which yields EMPTY.
        // The first matching entry wins.
        final File[] cachedFiles = new File(targetDir).listFiles();
        final AdLoadResult<File> result = new AdLoadResult<>();
        result.status = AdLoadResult.Status.EMPTY;
        if (cachedFiles != null) {
            for (int i = 0; i < cachedFiles.length; i++) {
                if (matchesCachedFile(cachedFiles[i].getName(), url)) {
                    result.status = AdLoadResult.Status.SUCCESS;
                    result.ad = cachedFiles[i];
                    return result;
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Example: "<hash>.png" matches but "<hash>.png.tmp" does not, so a half-written download is
     * never reported. Names of four characters or fewer never match.
     */
    public static boolean matchesCachedFile(String fileName, String url) {
        return fileName.length() > 4
                && !fileName.substring(fileName.length() - 4, fileName.length()).equals(".tmp")
                && fileName.contains(HashUtils.hash(url));
    }

    private void notifyFailed(String tag, String reason, DownloadListener listener) {
        runningTasks.remove(tag);
        if (listener != null)
            listener.onFailed(tag, reason);
        Logger.debug("sdownload failed:" + tag + "\n" + reason);
    }

    private void notifyCompleted(String tag, File file, DownloadListener listener) {
        runningTasks.remove(tag);
        if (listener != null)
            listener.onCompleted(tag, file);
        Logger.debug("sdownload completed:" + tag);
    }

    private final class DownloadTask implements java.lang.Runnable {
        private String url = "";
        private String fileName = "";
        private String saveDir = "";
        private String targetName = "";
        private DownloadListener listener = null;

        public DownloadTask(String url, String tag, String saveDir, String targetName, DownloadListener listener) {
            this.url = url;
            // The task's fileName holds the tag, which is the key notifyCompleted and notifyFailed
            // use.
            this.fileName = tag;
            this.saveDir = saveDir;
            this.targetName = targetName;
            this.listener = listener;
        }

        private File targetFile;
        private File tempFile;

        private InputStream inputStream;
        private FileOutputStream outputStream;

        @Override
        public final void run() {
            HttpURLConnection conn = null;
            try {
                URL url_ = new URL(url);
                if (url_.getProtocol().equalsIgnoreCase("HTTPS")) {
                    conn = (HttpsURLConnection) url_.openConnection();
                } else {
                    conn = (HttpURLConnection) url_.openConnection();
                }
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(true);

                // name the file after the url hash plus an extension taken from the headers or the url
                if (TextUtils.isEmpty(targetName)) {
                    // Runs only when no targetName was given; reading the headers connects the
                    // request. The extension is tried from Content-Type via MimeTypeMap, then the
                    // webp case, then the filename in Content-Disposition, then the URL. If all
                    // are empty, the name ends in a bare ".".
                    targetName = HashUtils.hash(url) + ".";
                    String extension = "";
                    String contentType = conn.getHeaderField("Content-Type");
                    if (!TextUtils.isEmpty(contentType)) {
                        String mapExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                        if (!TextUtils.isEmpty(mapExtension)) {
                            extension = mapExtension;
                        } else if (contentType.equals("image/webp")) {
                            extension = "webp";
                        }
                    }
                    if (TextUtils.isEmpty(extension)) {
                        String disposition = conn.getHeaderField("Content-Disposition");
                        if (!TextUtils.isEmpty(disposition)) {
                            // Example: `attachment; filename="ad.JPG"` loses its quotes, the text
                            // from "filename=" to the next ';' or the end is "ad.JPG", and the
                            // part after the last dot gives "JPG".
                            disposition = disposition.replace("\"", "");
                            int nameLoc = disposition.indexOf("filename=");
                            int splitLoc = disposition.indexOf(';', nameLoc);
                            if (splitLoc <= 0)
                                splitLoc = disposition.length();
                            String fileName = disposition.substring(nameLoc + "filename=".length(), splitLoc);
                            int k = fileName.lastIndexOf(".") + 1;
                            if (fileName.length() > k) {
                                extension = fileName.substring(k);
                            }
                            if (TextUtils.isEmpty(extension)) {
                                extension = MimeTypeMap.getFileExtensionFromUrl(url);
                            }
                        } else {
                            extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        }
                    }
                    targetName += extension;
                }

                targetFile = new File(saveDir + targetName);
                // The result of mkdirs is not relied on; existence is checked again, and a missing
                // parent fails the job.
                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                    if (!targetFile.getParentFile().exists()) {
                        notifyFailed(fileName, "mkdir fail:" + targetFile.getParentFile().getAbsolutePath(), listener);
                        return;
                    }
                }
                // A file already at the target path, such as one saved under an explicit
                // targetName that the hash scan does not recognize, is reported without
                // downloading.
                if (targetFile.exists()) {
                    notifyCompleted(fileName, targetFile, listener);
                    return;
                }
                // Writing into a ".tmp" sibling keeps partial data away from matchesCachedFile and
                // from the target path until the rename.
                tempFile = new File(targetFile.getPath() + ".tmp");
                if (tempFile.exists())
                    tempFile.delete();
                tempFile.createNewFile();

                inputStream = conn.getInputStream();
                outputStream = new FileOutputStream(tempFile);
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, bytesRead);
                }
                outputStream.flush();

                // Checked again after the copy: if the target appeared in the meantime, it is
                // reported and the temp file is not renamed over it.
                if (targetFile.exists()) {
                    notifyCompleted(fileName, targetFile, listener);
                    return;
                }
                if (tempFile.renameTo(targetFile)) {
                    notifyCompleted(fileName, targetFile, listener);
                } else {
                    notifyFailed(fileName, "rename fail:" + targetFile.getAbsolutePath(), listener);
                    return;
                }
            } catch (Throwable e) {
                // Any failure, including HTTP error statuses that make getInputStream throw,
                // deletes the partial temp file and reports the full stack trace as the reason.
                if (tempFile != null)
                    tempFile.delete();
                notifyFailed(fileName, "exception:" + android.util.Log.getStackTraceString(e), listener);
            } finally {
                // Close failures are swallowed, so they cannot produce a second callback after a
                // result has been reported.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

}
