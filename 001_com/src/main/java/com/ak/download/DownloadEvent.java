/*
 * A plain mutable value that DownloadEngine sends. status holds one of the constants. errorCode
 * and errorMessage are set only for FAILED and stay 0 and null otherwise.
 */
package com.ak.download;

import com.ak.download.task.DownloadTask;

/**
 * A change of a download: status 1 started, 2 progress, 3 paused, 4 continued, 5 canceled,
 * 6 finished, 7 failed (with errorCode and errorMessage).
 */
public class DownloadEvent {
    public static final int STARTED = 1;
    public static final int PROGRESS = 2;
    public static final int PAUSED = 3;
    public static final int CONTINUED = 4;
    public static final int CANCELED = 5;
    public static final int FINISHED = 6;
    public static final int FAILED = 7;

    /**
     * This is the live task, not a copy, so its fields may change after the event is sent.
     */
    public DownloadTask task;
    public int status;
    public int errorCode;
    public String errorMessage;

    public DownloadEvent(DownloadTask task, int status) {
        this.task = task;
        this.status = status;
    }
}
