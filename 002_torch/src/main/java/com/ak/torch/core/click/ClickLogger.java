/*
 * Static helpers that turn click data into an Android view intent or a download. tryLaunch and
 * handle both end in open(), which checks that some activity resolves the intent before starting
 * it; startDownload goes straight to DownloadManager.
 */
package com.ak.torch.core.click;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.download.extend.DownloadManager;

import org.json.JSONObject;

/** What a click opens: a deep link, a download, or the target of an action. */
public class ClickLogger {
    public ClickLogger() {
    }

    /**
     * Opens link (a deep link) in an app that handles it, in package pkg when given; when link is
     * no url, the ad's own action url. True when an app took it.
     */
    public static boolean tryLaunch(String adId, String link, String pkg) {
        String url = link;
        // A link without a colon has no scheme, e.g. "abc", so the cached ad's action url is used
        // instead; a missing ad gives null and open returns false.
        if (TextUtils.isEmpty(url) || !url.contains(":")) {
            AdBase ad = AdCacheManager.get(adId);
            url = ad == null ? null : ad.getInfo().getAdAction().url;
        }
        return open(url, pkg);
    }

    /** Downloads the app of the ad (params "path": the apk url when it differs from the ad's). */
    public static void startDownload(String adId, JSONObject params) {
        // A null params object sends an empty path, and the trailing argument is always 0 here.
        DownloadManager.getInstance().startDownload(adId, params == null ? "" : params.optString("path"), 0);
    }

    /** Opens the target named in the action JSON's "path". */
    public static void handle(JSONObject extra) {
        if (extra != null) {
            open(extra.optString("path"), extra.optString("pkg", null));
        }
    }

    private static boolean open(String url, String pkg) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        // AppThreads.getContext() is not known to be an Activity, and Android only lets a
        // non-Activity context start an activity with the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first avoids ActivityNotFoundException and tells the caller
        // that no app took the link, e.g. when pkg is not installed.
        if (intent.resolveActivity(AppThreads.getContext().getPackageManager()) == null) {
            Logger.log("no app opens " + url);
            return false;
        }
        AppThreads.getContext().startActivity(intent);
        return true;
    }
}
