/*
 * Posts report bodies to the SDK server with the ping timeout. When a request fails or errors, it
 * writes the path and body to a .rep file in the log cache. resume() reads each such file, deletes
 * it, and sends it again through send(), so a report that fails again lands in a new file.
 */
package com.ak.torch.core.report.queue;

import com.ak.base.io.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.net.DelayedClickTask;
import com.ak.base.net.NetError;
import com.ak.base.net.RequestCallback;
import com.ak.base.net.TaskManager;
import com.ak.base.net.UrlRequest;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.config.StoragePaths;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends reports to the report server. A report the server does not take is kept in logcache/ and
 * sent again by resume() (at start-up); the cache cleaning drops kept reports after 5 days.
 */
public final class ReportQueue {
    /**
     * Added to file names so that two reports kept in the same millisecond get distinct names,
     * such as "<ms>_1.rep" and "<ms>_2.rep".
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private ReportQueue() {
    }

    /** POSTs body to the server path, e.g. "/report". */
    public static void send(final String path, final JSONObject body) {
        UrlRequest request = new UrlRequest(SdkConfig.serverUrl + path, body.toString());
        request.setConnectTimeout(SdkConfig.pingTimeoutMs);
        request.setReadTimeout(SdkConfig.pingTimeoutMs);
        TaskManager.getInstance().enqueue(new DelayedClickTask(request).setCallback(new RequestCallback() {
            // Any response counts as delivered because the status is not checked, so only
            // onFailure and onError keep the report.
            @Override
            public void onResponse(int status, byte[] answer) {
            }

            @Override
            public void onStart(NetError error) {
            }

            @Override
            public void onFailure(NetError error, int code) {
                keep(path, body);
            }

            @Override
            public void onError(NetError error, Throwable throwable, String message) {
                keep(path, body);
            }
        }));
    }

    private static void keep(String path, JSONObject body) {
        try {
            // The path is stored with the body so that resume() sends to the same endpoint.
            JSONObject kept = new JSONObject().put("path", path).put("body", body);
            File file = new File(StoragePaths.getLogCacheDir(), System.currentTimeMillis() + "_" + SEQ.incrementAndGet() + ".rep");
            FileUtils.writeString(file, kept.toString());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /** Sends again every report kept from earlier runs. */
    public static void resume() {
        File[] kept = new File(StoragePaths.getLogCacheDir()).listFiles((dir, name) -> name.endsWith(".rep"));
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // resent.
        if (kept == null) {
            return;
        }
        for (File file : kept) {
            try {
                JSONObject report = new JSONObject(FileUtils.readText(file));
                // The file is deleted before sending, so a send that fails again writes a fresh
                // file and does not duplicate this one. A file whose text does not parse throws
                // before the delete and stays.
                FileUtils.delete(file);
                send(report.getString("path"), report.getJSONObject("body"));
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
