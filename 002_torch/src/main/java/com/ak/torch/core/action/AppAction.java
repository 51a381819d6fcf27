/*
 * Specialises BaseAction for an ad backed by an AdBase model, reading visibility, title, call info
 * and the ad action from the model's info. handleClick compares the action type with bits of
 * extraFlag. It then either hands the action's extra JSON to an ActionCallBack on the app thread,
 * launches the installed app, or falls back to the inherited landing-page handling. openApp
 * launches the package, reports one event when an activation is pending for the ad and another
 * otherwise, and records stats. The video-reporting and touch-point hooks are empty here.
 */
package com.ak.torch.core.action;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.base.utils.PackageUtils;
import com.ak.download.DownloadEngine;
import com.ak.download.DownloadStatus;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.data.AdAction;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.util.PhoneUrlUtils;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.report.AppLauncher;
import com.ak.torch.core.report.EventReporter;
import com.ak.torch.core.stats.AdStatsRecorder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAction extends BaseAction {
    /**
     * Source for every info and ext lookup. The AdData handed to the superclass is taken from the
     * same object.
     */
    private AdBase model;

    /**
     * adBase must be non-null, since getAdData is called on it before the field is assigned.
     */
    public AppAction(AdBase adBase, int adType) {
        super(adBase.getAdData(), adType);
        this.model = adBase;
    }

    @Override
    public boolean isVisible() {
        return this.model.getInfo().isVisible();
    }

    @Override
    public String getTitle() {
        return this.model.getInfo().getTitle();
    }

    @Override
    public void setTouchPoint(Point point) {
    }

    /**
     * Only call type 1 marks the reporter and dials the stored value. Every type, including
     * unknown ones, still sends the report exactly once.
     */
    protected final void handleAction(EventReporter builder) {
        switch (this.model.getInfo().getCallInfo().type) {
            case 1:
                builder.markAction();
                PhoneUrlUtils.dial(this.model.getInfo().getCallInfo().value);
                break;
        }
        builder.send();
    }

    /**
     * Empty override, so unlike BaseAction this class sends no video events.
     */
    @Override
    public void reportVideoEvent(int event, int position, int param) {
    }

    @Override
    public void reportVideoEvent(View view, int event, int position, int param) {
    }

    @Override
    public void reportVideoProgress(int position) {
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    /**
     * The callback runs later via AppThreads.post and receives a copy parsed from params, so it
     * cannot alter the ad's stored JSON. If copying throws, including the NullPointerException
     * from a null params, it gets an empty object instead. A null callback makes the posted task
     * do nothing.
     */
    protected static void notifyAction(final int adType, final JSONObject params, final ActionCallBack actionCallBack) {
        AppThreads.post(new Runnable() {
            @Override
            public final void run() {
                if (actionCallBack != null) {
                    try {
                        actionCallBack.onAction(adType, new JSONObject(params.toString()));
                    } catch (Exception e) {
                        actionCallBack.onAction(adType, new JSONObject());
                    }
                }
            }
        });
    }

    /**
     * Returns -1 unless the ad type is 2 (action type 1), the model and its action exist, and both
     * url and package name are non-empty. Only then is the stored download status looked up by
     * target key and package.
     */
    @Override
    public final int getDownloadStatus() {
        if (getAdType() != 2) {
            return -1;
        }
        if (this.model == null) {
            return -1;
        }
        AdAction action = this.model.getInfo().getAdAction();
        if (action == null) {
            return -1;
        }
        String url = action.url;
        String packageName = action.packageName;
        String key = this.model.getInfo().getTarget();
        if (!(TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName))) {
            return DownloadStatus.get(key, packageName);
        }
        return -1;
    }

    // The bits of extraFlag select which action types are handed to the callback instead of handled here
    protected void handleClick(Activity activity, int extraFlag, ActionCallBack actionCallBack) {
        // With extraFlag 0 every click goes to the landing page. Bit 0 covers action type 0, bit 2
        // type 2, bit 1 type 1 and bit 4 the installed case. For example, 5 delegates types 0 and
        // 2 to the callback, while type 1 falls through to openLandingPage.
        if (extraFlag != 0) {
            int actionType = this.model.getInfo().getActionType();
            if ((actionType == 0 && (extraFlag & 1) == 1) || (actionType == 2 && (extraFlag >> 2 & 1) == 1)) {
                notifyAction(getAdType(), this.model.getInfo().getAdAction().extra, actionCallBack);
                return;
            }
            if (actionType == 1 && (extraFlag >> 1 & 1) == 1) {
                String packageName = this.model.getInfo().getAdAction().packageName;
                String key = this.model.getInfo().getTarget();
                // Status 6 is the only path that can launch the app; every other status sends the
                // unmodified extra to the callback.
                if (DownloadStatus.get(key, packageName) == 6) {
                    DownloadTask record = DownloadEngine.getInstance().getTaskByTarget(key);
                    // A package name recorded on the download task replaces the action's name for
                    // the version check below. openApp reads the action's package name itself.
                    if (record != null && !TextUtils.isEmpty(record.getPackageName())) {
                        packageName = record.getPackageName();
                    }
                    // An installed version below minVersion is delegated instead of launched. For
                    // example, installed 3 with minVersion 5 sends the extra to the callback.
                    if (PackageUtils.getVersionCode(packageName) < this.model.getInfo().getAdAction().minVersion) {
                        notifyAction(getAdType(), this.model.getInfo().getAdAction().extra, actionCallBack);
                        return;
                    }
                    // Bit 4 asks for a callback instead of a launch, with a copied extra carrying
                    // installed=true. If copying or adding fails, the error is logged and params
                    // is sent as it stands.
                    if (((extraFlag >> 4) & 1) == 1) {
                        JSONObject params = this.model.getInfo().getAdAction().extra;
                        try {
                            params = new JSONObject(params.toString());
                            params.put("installed", true);
                        } catch (JSONException e) {
                            Logger.error(e);
                        }
                        notifyAction(getAdType(), params, actionCallBack);
                        return;
                    }
                    openApp();
                    return;
                }
                notifyAction(getAdType(), this.model.getInfo().getAdAction().extra, actionCallBack);
                return;
            }
            openLandingPage(activity);
            return;
        }
        openLandingPage(activity);
    }

    @Override
    public boolean launchApp() {
        return openApp();
    }

    /**
     * Returns true only when the launch succeeds. A pending activation for the ad id is reported
     * as event 61 and then removed, so later launches report 65. Both paths record stats. A failed
     * launch of an installed package shows a toast, and false is returned either way.
     */
    private boolean openApp() {
        String packageName = this.model.getInfo().getAdAction().packageName;
        if (PackageUtils.launchApp(packageName)) {
            if (AppLauncher.hasPendingActivation(this.model.getInfo().getAdId())) {
                Logger.log("App激活:" + this.model.getExt().getReqId() + "\n位置:" + this.model.getExt().getIndex());
                new EventReporter(this.model.getAdData(), 61, 0, 0).setMode(this.model.getExt().getMode()).send();
                this.model.getInfo().markClicked();
                AppLauncher.removePendingActivation(this.model.getInfo().getAdId());
            } else {
                new EventReporter(this.model.getAdData(), 65, 0, 0).setMode(this.model.getExt().getMode()).send();
                this.model.getInfo().markClosed();
            }
            AdStatsRecorder.record();
            return true;
        } else if (PackageUtils.isInstalled(packageName)) {
            AppThreads.showToast("应用已被禁止启动");
        }
        return false;
    }

    /**
     * Exposes the model, whereas BaseAction returns null.
     */
    @Override
    public AdBase getAdBase() {
        return this.model;
    }
}
