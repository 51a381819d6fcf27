/*
 * Callbacks for one material download; tag names the download.
 */
package com.ak.torch.base.download;

import java.io.File;

/** Told when a material file is on disk, or why it is not. */
public interface DownloadListener {
    void onCompleted(String tag, File file);

    void onFailed(String tag, String reason);
}
