/*
 * Drives a splash ad's interactions: exposure, close and error tracking, click handling, app
 * launch and video progress reporting. AdConfig is read once from the ad's ext info and feeds
 * every TrackReport, and the video callbacks keep currentPosition and lastReportedPosition so
 * milestones fire once per pass. Clicks go through performAction or setTouchPoint and end in
 * handleClick, which reads bits of the action mask to choose between notifying the host, opening
 * an installed app, or opening the landing page. Tracking to third parties is sent only when the
 * ext mode is 0.
 */
package com.ak.torch.plak.ad.action;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.base.utils.PackageUtils;
import com.ak.base.utils.JsonUtils;
import com.ak.download.DownloadEngine;
import com.ak.download.DownloadStatus;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.data.AdAction;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdConfig;
import com.ak.torch.base.data.AdInfo;
import com.ak.torch.base.data.ProgressTrackEvent;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.action.AppAction;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.click.ClickLogger;
import com.ak.torch.core.report.AppLauncher;
import com.ak.torch.core.stats.AdStatsRecorder;
import com.ak.torch.core.report.EventReporter;
import com.ak.torch.core.track.VideoProgressMonitor;
import com.ak.torch.core.report.TrackReport;
import com.ak.torch.plak.monitor.AdSpecificData;
import com.ak.torch.click.ClickMacros;
import com.ak.torch.click.ClickReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdActionController extends AppAction {
    private AdConfig adSettings;
    /**
     * 视频播放进度监测器
     */
    private VideoProgressMonitor playbackMonitor;
    /**
     * Filled lazily from the ad cache on the first click of style "203" and kept for later clicks,
     * so a rewrite of the ad cache URL does not change it.
     */
    private String landingUrl = "";
    /**
     * 当前进度
     */
    private int currentPosition = 0;
    /**
     * 最后一次记录的视频时间
     */
    private int lastReportedPosition = -1;
    /**
     * 是否是第一次播放
     */
    private boolean firstPlayPending = true;

    public AdBase adData;

    public SplashAdActionController(AdBase adData, int adType) {
        super(adData, adType);
        this.adData = adData;
        adSettings = this.adData.getInfo().getExtInfo();
    }

    @Override
    public void attachView(View component, boolean isNew, int position) {
        if (adData.getExt().getMode() == 0) {
            // Sends one event code when the ad is already exposed and another when it is not; the
            // value is 1 only for a newly created view of an ad that has video.
            new TrackReport(exposed ? 11 : 10, adSettings)
                    .setValue(isNew && adData.getInfo().hasVideo() ? 1 : 0)
                    .send();
        }
        super.attachView(component, isNew, position);
    }

    @Override
    public final void setTouchPoint(Point point) {
        // Invisible ads ignore touches, and only native style "0" reports and acts on them.
        if (!super.isVisible()) {
            return;
        }
        if (((AdSpecificData) adData.getInfo()).getNativeStyle().equals("0")) {
            Logger.info("广告点击:" + adData.getExt().getReqId() + "\n位置:" + adData.getExt().getPosition());
            EventReporter reporter = new EventReporter(adData.getAdData(), 22, 0, 1).setAdType(
                    adType);
            // The playback position is attached only when the ad is ready, matching the guard on
            // the video callbacks.
            if (isReady()) {
                reporter.setPosition(currentPosition);
            }
            TrackReport tracker = new TrackReport(22, adSettings, 0);
            if (point != null) {
                tracker.setPoint(point.x, point.y);
            }
            tracker.setValue(1);
            tracker.send();
            handleAction(reporter);
        }
    }

    @Override
    public final boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public final String getTitle() {
        return super.getTitle();
    }

    @Override
    public final void reportClose(final int param) {
        super.reportClose(param);
        if (adData.getExt().getMode() == 0) {
            new TrackReport(31, adSettings)
                    .send();
        }
    }

    @Override
    public final void reportEvent(final int eventType, final String tipText, final int resultCode) {
        super.reportEvent(eventType, tipText, resultCode);
        if (adData.getExt().getMode() == 0) {
            new TrackReport(31, adSettings)
                    .setError(eventType, tipText)
                    .send();
        }
    }

    @Override
    public final void performAction(final Activity activity, View view, int action, final ActionCallBack callBack, final Point point,
                                    final Point site) {
        if (this.adData == null) {
            return;
        }
        // Only styles "0" and "203" are handled; any other style does nothing.
        String nativeStyle = ((AdSpecificData) this.adData.getInfo()).getNativeStyle();
        if (nativeStyle.equals("0")) {
            // Ads with action type 0 or 1 are cached here so later download or launch callbacks
            // can find them by ad id.
            switch (adData.getInfo().getActionType()) {
                case 0:
                case 1:
                    AdCacheManager.add(adData);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(adData.getInfo().getDeepLink())) {
                AdCacheManager.saveDeepLinkAd(adData);
            }
            Logger.info("广告点击:" + adData.getExt().getReqId() + "\n位置:" + adData.getExt().getPosition());
            EventReporter reporter = new EventReporter(adData.getAdData(), 21, toAdFlag(action), clickMode).setClickInfo(view,
                    point, site)
                    .setAdType(adType)
                    .setMode(adData.getExt().getMode());
            if (isReady()) {
                reporter.setPosition(currentPosition);
            }
            reporter.send();
            AdInfo adInfo = adData.getInfo();

            if (adData.getExt().getMode() == 0) {
                TrackReport tracker = new TrackReport(21, adSettings, action);
                tracker.setValue(0);
                if (site != null) {
                    tracker.setPoint(site.x, site.y);
                }
                tracker.send();
            }

            if (!TextUtils.isEmpty(adInfo.getDeepLink())) {
                //深度调起
                if ((action >> 3 & 1) == 1) {
                    JSONObject params = adInfo.getAdCache().extra;
                    try {
                        params = new JSONObject(params.toString());
                        params.put("deep_link", true);
                    } catch (JSONException e) {
                        Logger.error(e);
                    }
                    notifyAction(getAdType(), params, callBack);
                    return;
                }
            }

            // A successful launch counts as activation only when AppLauncher has one pending for
            // this ad id. The pending entry is then removed so the activation is reported once.
            if (ClickLogger.tryLaunch(adInfo.getAdId(), adInfo.getDeepLink(), adInfo.getAdCache().packageName)) {
                if (AppLauncher.hasPendingActivation(adInfo.getAdId())) {
                    Logger.info("App激活:" + adData.getExt().getReqId() + "\n位置:" + adData.getExt().getPosition());
                    new EventReporter(adData.getAdData(), 61, 0, clickMode)
                            .setMode(adData.getExt().getMode()).
                            send();
                    adData.getInfo().markClicked();
                    AppLauncher.removePendingActivation(adInfo.getAdId());
                }
                return;
            }
            handleClick(activity, action, callBack);
            return;
        }
        if (nativeStyle.equals("203")) {
            // The super call runs first, and adData is checked again after it before any use.
            super.performAction(activity, view, action, callBack, point, site);
            if (this.adData == null) {
                return;
            }
            AdCacheManager.add(adData);

            if (adData.getExt().getMode() == 0) {
                TrackReport tracker = new TrackReport(21, adSettings, action);
                if (site != null) {
                    tracker.setPoint(site.x, site.y);
                }
                tracker.send();
            }

            List<String> urls = new ArrayList<>();
            if (TextUtils.isEmpty(landingUrl)) {
                landingUrl = adData.getInfo().getAdCache().url;
            }

            urls.add(landingUrl);
            // The landing URL is rewritten by ClickMacros with the view and touch points, then
            // reported. handleClick runs only from the reporter's callbacks, after either a send
            // or a redirect.
            List<String> finalUrls = ((ClickMacros) new ClickMacros().setUrls(urls))
                    .applyMacros(adData, view, point, site)
                    .build();
            new ClickReporter(adData, finalUrls).setListener(new ClickReporter.ClickListener() {
                @Override
                public final void onSent() {
                    handleClick(activity, action, callBack);
                }

                @Override
                public final void onRedirect(String lastUrl, String redirectUrl) {
                    // 记录下载与安装追踪链接
                    JSONObject dataObject = adData.getJson();
                    {
                        JSONArray downloadStartUrls = new JSONArray();
                        List<String> dlBeginUrls = adData.getInfo().getExtInfo().getDownloadBeginUrls();
                        for (int i = 0; i < dlBeginUrls.size(); i++) {
                            downloadStartUrls.put(dlBeginUrls.get(i));
                        }
                        JsonUtils.put(dataObject, "tk_dl_begin", downloadStartUrls);
                    }

                    {
                        JSONArray downloadFinishUrls = new JSONArray();
                        List<String> dlDoneUrls = adData.getInfo().getExtInfo().getDownloadDoneUrls();
                        for (int i = 0; i < dlDoneUrls.size(); i++) {
                            downloadFinishUrls.put(dlDoneUrls.get(i));
                        }
                        JsonUtils.put(dataObject, "tk_dl_done", downloadFinishUrls);
                    }

                    {
                        JSONArray installedUrls = new JSONArray();
                        List<String> dlInsUrls = adData.getInfo().getExtInfo().getInstallUrls();
                        for (int i = 0; i < dlInsUrls.size(); i++) {
                            installedUrls.put(dlInsUrls.get(i));
                        }
                        JsonUtils.put(dataObject, "tk_ins", installedUrls);
                    }

                    AdCacheManager.saveDownloadAd(adData);

                    // The ad cache is replaced only while its url still equals landingUrl. After
                    // the first replacement its url is lastUrl, so later redirects normally leave
                    // it alone.
                    if (landingUrl.equals(adData.getInfo().getAdCache().url)) {
                        JSONObject params = new JSONObject();
                        JsonUtils.put(params, "path", lastUrl);
                        AdAction adAction = AdAction.parse(adData.getInfo().getAdCache().extra);
                        adAction.url = lastUrl;
                        adAction.downloadUrl = lastUrl;
                        adAction.extra = params;
                        adData.getInfo().setAdCache(adAction);
                    }
                    handleClick(activity, action, callBack);
                }
            }).reportClick();
        }
    }

    @Override
    public final void reportVideoEvent(int event, int position, int param) {
        reportVideoEvent(null, event, position, param);
    }

    @Override
    public final void reportVideoEvent(View view, int event, int position, int param) {
        Logger.debug("onVideoChanged,status:" + event + " currentPosition:" + position);
        // Callbacks on an ad that is not ready are dropped, and currentPosition is not updated.
        if (!isReady()) {
            return;
        }
        currentPosition = position;
        new TrackReport(event, adSettings)
                .send();
        new EventReporter(adData.getAdData(), event, 0, param)
                .setPosition(currentPosition)
                .send();

        switch (event) {
            case 81: {
                // The monitor is attached only for priority 145 and only on the first such event;
                // later events of that code only send reports.
                if (adData.getInfo().getPriority() == 145 && firstPlayPending) {
                    playbackMonitor = new VideoProgressMonitor(adData.getInfo().getExtInfo()).attach(view);
                    firstPlayPending = false;
                }
            }
            break;
            case 82:
                reportProgressMilestones(position);
                break;
            // Case 85 stops and releases the monitor, then falls through into case 84's milestone
            // flush and reset.
            case 85:
                if (playbackMonitor != null) {
                    playbackMonitor.stop();
                }
                playbackMonitor = null;
                // 播放完成后同样按停止处理
            case 84:
                reportProgressMilestones(position);
                // The reset to -1 lets every milestone fire again if playback restarts.
                lastReportedPosition = -1;
                break;
            default:
                break;
        }
    }

    @Override
    public final void reportVideoProgress(int position) {
        Logger.debug("updateVideoProgress, currentPosition:" + position);
        if (!isReady()) {
            return;
        }
        currentPosition = position;
        reportProgressMilestones(position);
    }

    @Override
    public final AdBase getAdBase() {
        return this.adData;
    }

    @Override
    public final boolean tryLaunch() {
        // Returns false with no ad data; otherwise it tries the deep link, then the package,
        // through ClickLogger.
        if (adData == null) {
            return false;
        }
        return ClickLogger.tryLaunch(
                adData.getInfo().getAdId(),
                adData.getInfo().getDeepLink(),
                adData.getInfo().getAdCache().packageName);
    }

    @Override
    public final boolean isClosed() {
        if (adData == null) {
            return false;
        }
        // Mode 1 is reported as closed; every other mode, and a null ad, is not.
        return adData.getExt().getMode() == 1;
    }

    /**
     * Fires each configured milestone whose time falls in the range (lastReportedPosition,
     * currentValue] in milliseconds. Example: milestones at 5 s and 10 s with last = 4000 and
     * current = 10000 both fire, since 4000 < 5000 <= 10000 and 4000 < 10000 <= 10000. last then
     * becomes 10000, and a repeat call at 10000 sends nothing. Positions that do not move forward
     * are ignored.
     */
    private void reportProgressMilestones(int currentValue) {
        if (currentValue > lastReportedPosition) {
            List<ProgressTrackEvent> events = adSettings.getProgressEvents();
            for (int i = 0; i < events.size(); i++) {
                ProgressTrackEvent trackEvent = events.get(i);
                // seconds * 1000L is computed as a long, so large second values do not overflow
                // int.
                if (lastReportedPosition < trackEvent.seconds * 1000L && trackEvent.seconds * 1000L <= currentValue) {
                    new TrackReport(80, adSettings).setValue(trackEvent.value)
                            .send();
                }
            }
            lastReportedPosition = currentValue;
        }
    }

    @Override
    protected final void handleClick(Activity activity, int action, ActionCallBack callBack) {
        // An action of 0 always opens the landing page. Otherwise the bit chosen depends on action
        // type: bit 0 for type 0, bit 2 for type 2, and bit 1 for type 1.
        boolean isLandingPage = (action) != 0;
        if (isLandingPage) {
            int actionType = adData.getInfo().getActionType();
            if (actionType == 0 && (action & 1) == 1 ||
                    actionType == 2 && ((action >> 2) & 1) == 1) {
                notifyAction(getAdType(), adData.getInfo().getAdCache().extra, callBack);
            } else if (actionType == 1 && ((action >> 1) & 1) == 1) {
                String packageName = adData.getInfo().getAdCache().packageName;
                String apkUrl = adData.getInfo().getTarget();
                // Only download status 6 goes on to the version and launch checks; any other
                // status notifies the host with the cached extra.
                int s = DownloadStatus.get(apkUrl, packageName);
                if (s == 6) {
                    DownloadTask task;
                    // The package name recorded by a download task for this URL takes precedence
                    // over the cached one when it is non-empty.
                    if ((task = DownloadEngine.getInstance().getTaskByTarget(apkUrl)) != null && !TextUtils.isEmpty(task.getPackageName())) {
                        packageName = task.getPackageName();
                    }
                    // An installed version lower than the ad's minVersion is passed to the host
                    // instead of being opened.
                    if (PackageUtils.getVersionCode(packageName) < adData.getInfo().getAdCache().minVersion) {
                        notifyAction(getAdType(), adData.getInfo().getAdCache().extra, callBack);
                        return;
                    }
                    //如果已安装，就不启动
                    if (((action >> 4) & 1) == 1) {
                        // The extra is copied before "installed" is added, leaving the cached
                        // object unchanged.
                        JSONObject params = adData.getInfo().getAdCache().extra;
                        try {
                            params = new JSONObject(params.toString());
                            params.put("installed", true);
                        } catch (JSONException e) {
                            Logger.error(e);
                        }
                        notifyAction(getAdType(), params, callBack);
                        return;
                    }
                    openApp();
                } else {
                    notifyAction(getAdType(), adData.getInfo().getAdCache().extra, callBack);
                }
            } else { // 其余的情况直接跳转
                openLandingPage(activity);
            }
        } else {
            openLandingPage(activity);
        }
    }

    @Override
    public final boolean launchApp() {
        return openApp();
    }

    private boolean openApp() {
        String packageName = adData.getInfo().getAdCache().packageName;
        // A successful launch reports activation and marks the ad clicked when an activation is
        // pending; otherwise it reports a different event and marks the ad closed. Both paths
        // record stats and return true.
        if (PackageUtils.launchApp(packageName)) {
            if (AppLauncher.hasPendingActivation(adData.getInfo().getAdId())) {
                Logger.info("App激活:" + adData.getExt().getReqId() + "\n位置:" + adData.getExt().getPosition());
                new EventReporter(adData.getAdData(), 61, 0, 0)
                        .setMode(adData.getExt().getMode())
                        .send();
                adData.getInfo().markClicked();
                AppLauncher.removePendingActivation(adData.getInfo().getAdId());
            } else {
                new EventReporter(adData.getAdData(), 65, 0, 0)
                        .setMode(adData.getExt().getMode())
                        .send();
                adData.getInfo().markClosed();
            }
            AdStatsRecorder.record();
            return true;
        } else if (PackageUtils.isDisabled(packageName)) {
            AppThreads.showToast("应用已被禁止启动");
            return false;
        }
        return false;
    }

}
