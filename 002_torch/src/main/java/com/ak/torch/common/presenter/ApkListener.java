/*
 * Callbacks for one app download through every state, from start to install; each call names the
 * ads tied to it, and install also gives the package.
 */
package com.ak.torch.common.presenter;

import java.util.Set;

/** The host's view of app downloads; each call gets the ids of the ads waiting on that app. */
public interface ApkListener {
    void onApkDownloadStart(Set<String> adIds);

    void onApkDownloadProgress(Set<String> adIds, int progress);

    void onApkDownloadCompleted(Set<String> adIds);

    void onApkDownloadFailed(Set<String> adIds);

    void onApkDownloadCanceled(Set<String> adIds);

    void onApkDownloadPaused(Set<String> adIds);

    void onApkDownloadContinued(Set<String> adIds);

    void onApkInstallCompleted(Set<String> adIds, String packageName);
}
