/*
 * Implements the AdView contract over an AdData record, turning exposures, clicks, closes and
 * video events into EventReporter sends tagged with ad type and cache mode. Exposure state is per
 * instance: the first attachView reports one event code, and later ones report another. Clicks go
 * from performClick to performAction, which subclasses override. openLandingPage picks by action
 * type between starting the landing activity, starting a download and passing the cached extra to
 * ClickLogger. getAdType maps the record's action type to the ad-type codes that getExtra and
 * subclasses test.
 */
package com.ak.torch.core.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdData;
import com.ak.torch.base.view.AdView;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.click.ClickLogger;
import com.ak.torch.core.report.EventReporter;

import org.json.JSONObject;

public class BaseAction implements AdView {
    protected int adType;
    /**
     * Set to true on the first attachView and never reset, so only that call reports event 10.
     */
    protected boolean exposed = false;
    /**
     * Sent as the last reporter argument of click events. It starts at 1, and resetView drops it
     * to 0.
     */
    protected int clickMode = 1;
    private AdData data;

    @Override
    public final void resetView() {
        this.clickMode = 0;
    }

    public BaseAction(AdData adData, int adType) {
        this.data = adData;
        this.adType = adType;
        // The ClickLogger instance is discarded; only its constructor runs.
        new ClickLogger();
    }

    /**
     * The first call sends event 10 and later calls send 11. The reported visible flag is true
     * only when the caller passes visible and the ad has video, and exposureSize goes in as the
     * fourth reporter argument.
     */
    @Override
    public void attachView(View view, boolean visible, int exposureSize) {
        int eventType;
        if (this.exposed) {
            Logger.log("广告非首次曝光:" + this.data.getAdSpaceId() + "\n位置:" + this.data.getIndex());
            eventType = 11;
        } else {
            this.exposed = !this.exposed;
            Logger.log("广告首次曝光:" + this.data.getAdSpaceId() + "\n位置:" + this.data.getIndex());
            eventType = 10;
        }
        new EventReporter(this.data, eventType, 0, exposureSize).setAdType(this.adType).setMode(this.data.getCacheType()).setVisible(visible && this.data.hasVideo()).send();
    }

    public final void onClick(Activity activity, View view) {
        performClick(activity, view, null, null);
    }

    @Override
    public void setTouchPoint(Point point) {
    }

    @Override
    public final void performClick(Activity activity, View view, Point downPoint, Point upPoint) {
        // A null view is only logged. The click is still reported with a null view and extraFlag
        // 0.
        if (view == null) {
            Logger.log("广告点击：传入的view不能为空");
        }
        performAction(activity, view, 0, null, downPoint, upPoint);
    }

    /**
     * This base version only reports event 21 with toAdFlag(extraFlag) and clickMode; it ignores
     * actionCallBack and navigates nowhere.
     */
    @Override
    public void performAction(Activity activity, View view, int extraFlag, ActionCallBack actionCallBack, Point downPoint, Point upPoint) {
        new EventReporter(this.data, 21, toAdFlag(extraFlag), this.clickMode).setClickInfo(view, downPoint, upPoint).setMode(this.data.getCacheType()).setAdType(this.adType).send();
    }

    @Override
    public void reportClose(int param) {
        new EventReporter(this.data, 31, 0, param).setMode(this.data.getCacheType()).send();
    }

    /**
     * Shares event 31 with reportClose: eventType becomes the code and error the param, and url is
     * not used.
     */
    @Override
    public void reportEvent(int eventType, String url, int error) {
        new EventReporter(this.data, 31, 0, error).setMode(this.data.getCacheType()).setCode(eventType).send();
    }

    /**
     * Collapses any non-zero flag to 10000. For example, 5 and 16 both give 10000, and 0 gives 0.
     */
    protected static int toAdFlag(int extraFlag) {
        return extraFlag != 0 ? 10000 : 0;
    }

    @Override
    public final String getAdId() {
        return this.data.getAdId();
    }

    @Override
    public JSONObject getExtJson() {
        return this.data.getMaterialJson(false);
    }

    @Override
    public boolean launchApp() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Action types 0, 1 and 2 map to 1, 2 and 4, and anything else gives -1. Both getExtra and
     * AppAction's getDownloadStatus test for 2, which means action type 1.
     */
    @Override
    public final int getAdType() {
        switch (this.data.getActionType()) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public final String getAdSpaceId() {
        return this.data.getAdSpaceId();
    }

    @Override
    public int getDownloadStatus() {
        return 0;
    }

    /**
     * Other ad types, a missing cached extra or any exception return a fresh empty object. The
     * copy gains key set to the ad id and drops path and app_md5, leaving the cached JSON
     * unchanged.
     */
    @Override
    public final JSONObject getExtra() {
        if (getAdType() == 2) {
            try {
                JSONObject extra = this.data.getAdCache().extra;
                if (extra != null) {
                    JSONObject copy = new JSONObject(extra.toString());
                    copy.put("key", this.data.getAdId());
                    if (copy.has("path")) {
                        copy.remove("path");
                    }
                    if (copy.has("app_md5")) {
                        copy.remove("app_md5");
                    }
                    return copy;
                }
            } catch (Exception e) {
            }
        }
        return new JSONObject();
    }

    /**
     * Ready means the material JSON has a non-empty video field, the same field getVideoUrl
     * returns with an empty default.
     */
    @Override
    public final boolean isReady() {
        return !TextUtils.isEmpty(this.data.getMaterialJson(false).optString("video", "")) ? true : false;
    }

    @Override
    public final String getVideoUrl() {
        return this.data.getMaterialJson(false).optString("video", "");
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    /**
     * position becomes the reporter value and param the fourth argument. Unlike the exposure and
     * click reports, no mode or ad type is set.
     */
    @Override
    public void reportVideoEvent(int event, int position, int param) {
        new EventReporter(this.data, event, 0, param).setValue(position).send();
    }

    @Override
    public void reportVideoEvent(View view, int event, int position, int param) {
    }

    @Override
    public void reportVideoProgress(int position) {
    }

    @Override
    public AdBase getAdBase() {
        return null;
    }

    @Override
    public final AdData getAdData() {
        return this.data;
    }

    /**
     * Action type 0 starts the landing activity from the app context only when the cached action
     * url is non-empty. It passes type 1, the url, the key and the caller's window flags, or 1024
     * without an activity. Type 1 starts a download with an empty JSON, type 2 hands the cached
     * extra to ClickLogger, and other types do nothing.
     */
    protected final void openLandingPage(Activity activity) {
        switch (this.data.getActionType()) {
            case 0:
                String key = this.data.getAdId();
                this.data.getAdCache();
                String url = AdCacheManager.get(key).getInfo().getAdAction().url;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.putExtra("url", url);
                    intent.putExtra("key", key);
                    intent.setClassName(AppThreads.getContext(), "com.ak.torch.shell.landingpage.TorchActivity");
                    if (activity != null) {
                        intent.putExtra("WindowFlags", activity.getWindow().getAttributes().flags);
                    } else {
                        intent.putExtra("WindowFlags", 1024);
                    }
                    intent.setFlags(268500992);
                    AppThreads.getContext().startActivity(intent);
                }
                return;
            case 1:
                ClickLogger.startDownload(this.data.getAdId(), new JSONObject());
                return;
            case 2:
                ClickLogger.handle(this.data.getAdCache().extra);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean tryLaunch() {
        return false;
    }
}
