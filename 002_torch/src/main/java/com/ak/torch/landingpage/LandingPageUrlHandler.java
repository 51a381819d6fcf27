/*
 * Stateless helpers that sort URLs intercepted on a landing page: APK links, phone links, local
 * files, non-HTTP deep links and ordinary web links. APK and deep-link cases report a click and an
 * event for the ad found in AdCacheManager under the given adid, then tell the caller the URL was
 * consumed.
 */
package com.ak.torch.landingpage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.torch.base.util.PhoneUrlUtils;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.click.ClickLogger;
import com.ak.torch.core.report.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public final class LandingPageUrlHandler {
    /**
     * 判断是否apk下载路径
     *
     * @param url         URL路径
     * @param redirectUrl 重定向URL路径
     * @param contentType 内容类型
     * @return 是否为apk下载路径
     */
    public static boolean isApkDownload(String url, String redirectUrl, String contentType) {
        // An empty url is always false. contentType is dereferenced whenever the url test fails,
        // so it must not be null; redirectUrl is checked only when it is non-empty.
        return !TextUtils.isEmpty(url) && (
                isApkUrl(url) ||
                        contentType.contains("application/vnd.android.package-archive") ||
                        !TextUtils.isEmpty(redirectUrl) && isApkUrl(redirectUrl));
    }

    /**
     * 判断是否为APK下载路径
     *
     * @param url URL路径
     * @return true:APK下载路径；false:非下载路径
     */
    private static boolean isApkUrl(@NonNull String url) {
        // Matches "x.apk" and "x.apk?v=2", but not "x.apk#a" or "x.APK".
        return url.endsWith(".apk") || url.contains(".apk?");
    }

    /**
     * 处理落地页在，拦截到的请求连接
     *
     * @param url 请求URL
     * @return true:拦截；false:插件处理
     */
    public static boolean handleUrl(String adid, String url) {
        //APK链接，交给下载处理
        if (isApkUrl(url)) {
            // A matching URL is never handed back to the WebView, so the page does not also try to
            // open the APK.
            reportDownload(adid, url);
            return true;
        }
        //电话链接
        if (url.startsWith("tel:")) {
            // If dialing fails, the "tel:" URL falls through the later checks and, being non-HTTP,
            // is treated as a deep link.
            if (PhoneUrlUtils.dial(url.replaceFirst("tel:", ""))) {
                return true;
            }
        }
        //本地文件链接，不拦截
        if (url.startsWith("file:")) {
            return false;
        }
        //非http协议，按深度链接处理
        if (!url.startsWith("https:") &&
                !url.startsWith("http:")) {
            // Any scheme other than file, http and https, such as a custom app scheme, is launched
            // through ClickLogger and reported with url flag 1.
            new ClickLogger().tryLaunch(adid, url, null);
            new EventReporter(AdCacheManager.get(adid).getAdData(), 91, 0, 0).withUrl(url, 1).send();
            return true;
        }
        // Plain http and https URLs return false so the WebView loads them itself.
        return false;
    }

    /**
     * An empty path is ignored. A JSON failure is only logged, and in that case neither the
     * download nor the event is sent.
     */
    public static void reportDownload(String adid, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("path", path);
            new ClickLogger().startDownload(adid, params);
            new EventReporter(AdCacheManager.get(adid).getAdData(), 91, 0, 0).withUrl(path, 0).send();
        } catch (JSONException e) {
            Logger.error(e);
        }
    }
}
