/*
 * Stores one boolean per target in a private preferences file. isMarked reads it, giving false
 * when absent, and mark sets it with apply, which writes to disk later.
 */
package com.ak.torch.download.extend;

import android.content.Context;

/** Once-per-target marks, so the download events 41-43 of a target go out once. */
final class DownloadReportMarks {
    private static final String FILE = "torch_download_marks";

    private DownloadReportMarks() {
    }

    static boolean isMarked(Context context, String target) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(target, false);
    }

    static void mark(Context context, String target) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(target, true).apply();
    }
}
