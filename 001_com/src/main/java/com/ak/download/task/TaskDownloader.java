/*
 * Fetches a task's url into task.dir + task.fileName over HttpURLConnection, writing to a ".tmp"
 * sibling and renaming it only once the stream ends. fileName must be set before download or
 * deleteFiles, since both build paths from it; nameFile fills it when it is empty. download keeps
 * task.total and task.done current and hands the task to Progress after every write, so a caller
 * can persist or cancel it. A later call resumes from the partial file's length.
 */
package com.ak.download.task;

import android.net.Uri;
import android.text.TextUtils;

import com.ak.base.codec.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one task into its folder over HTTP. A partial file (name + ".tmp") is resumed with a
 * Range request where the server allows it, else started over; the finished file is renamed.
 */
public final class TaskDownloader {
    /** Told of the bytes so far; answers false to stop. */
    public interface Progress {
        boolean onProgress(DownloadTask task);
    }

    private TaskDownloader() {
    }

    /** The file name: the task's, else the last path segment of its url, else the url's hash. */
    public static void nameFile(DownloadTask task) {
        if (TextUtils.isEmpty(task.fileName)) {
            String last = Uri.parse(task.url).getLastPathSegment();
            // A url with no path segment at all gets the hash of the whole url as its name.
            task.fileName = TextUtils.isEmpty(last) ? HashUtils.hash(task.url) : last;
        }
    }

    /** True when the file is complete, false when progress stopped it. */
    public static boolean download(DownloadTask task, Progress progress) throws IOException {
        // task.dir is joined by plain concatenation, so it must already end with a separator.
        File target = new File(task.dir + task.fileName);
        File partial = new File(target.getPath() + ".tmp");
        if (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs()) {
            throw new IOException("cannot create " + target.getParent());
        }
        // A partial of, say, 4096 bytes leads to the header "bytes=4096-"; with no partial, no
        // Range header is sent.
        long have = partial.exists() ? partial.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
        try {
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("http " + code);
            }
            // Only 206 means the server honoured the Range. A 200 sends the whole body, so the
            // count restarts at 0 and the partial is opened without append, which truncates it.
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            if (!resumed) {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            // Content-Length counts only the bytes still to come, so the bytes on disk are added:
            // 4096 held plus 6000 sent gives 10096. An unknown length stays -1.
            task.total = length < 0 ? -1 : have + length;
            task.done = have;
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(partial, resumed)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    task.done += n;
                    // Stopping here leaves the partial in place for a later resume; the finally
                    // block still disconnects.
                    if (!progress.onProgress(task)) {
                        return false;
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
        // An old target is deleted first so the rename can take its place; if either step fails,
        // this throws and the partial is kept.
        if (target.exists() && !target.delete() || !partial.renameTo(target)) {
            throw new IOException("cannot rename to " + target);
        }
        return true;
    }

    /** Deletes the task's file and partial file. */
    public static void deleteFiles(DownloadTask task) {
        new File(task.dir + task.fileName).delete();
        new File(task.dir + task.fileName + ".tmp").delete();
    }
}
