/*
 * Wraps one ad's server JSON and reads each field on demand with a default, so a missing key does
 * not throw. The action, material and config objects are parsed on first request under the
 * object's lock and then reused, and setAdCache replaces the action. Index, position and priority
 * are set by callers, while the shown, clicked and closed flags follow the ad on screen and
 * isVisible combines them. Material urls are matched against the ad resource directory to find
 * downloaded copies.
 */
package com.ak.torch.plak.monitor;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdAction;
import com.ak.torch.base.data.AdConfig;
import com.ak.torch.base.data.AdInfo;
import com.ak.torch.base.data.AdMaterial;
import com.ak.torch.base.download.FileDownloader;

import org.json.JSONObject;

import java.io.File;

/**
 * An ad as the ad server sends it: {"adid", "type" (0 landing page, 1 app download, 2 deep link),
 * "displaytype", "native_style", "material": {title, desc, contentimg, logo, video, ...},
 * "landing_url", "deeplink", "target", "action": {url, pkg, min_version, download_url, app_name,
 * app_md5, path}, "call": {type, value}, "expire" (ms), "valid_date", "creative_id",
 * "download_type", "instant", "tk": {event: [urls]}, "tk_progress", "tk_dl_begin", ...}.
 */
public class AdSpecificData implements AdInfo {
    private final JSONObject json;
    private final long createTime;
    private AdAction action;
    private AdMaterial material;
    private AdConfig config;
    private int index;
    private int position;
    private int priority;
    private boolean shown;
    private boolean clicked;
    private boolean closed;

    public AdSpecificData(JSONObject json) {
        this.json = json;
        // A createtime in the JSON wins; without one, the time of construction is used.
        this.createTime = json.optLong("createtime", System.currentTimeMillis());
        // Starts from the JSON's priority, 0 when absent; setPriority may change it later.
        this.priority = json.optInt("priority", 0);
    }

    public String getNativeStyle() {
        return json.optString("native_style", "0");
    }

    @Override
    public String getAdId() {
        return json.optString("adid");
    }

    @Override
    public int getActionType() {
        // 0 when the key is missing, which by the class comment means a landing page ad.
        return json.optInt("type", 0);
    }

    /** The one action of the ad; a replacement set with setAdCache is what both getters return. */
    @Override
    public synchronized AdAction getAdCache() {
        // The check and the parse run under the object's lock, so concurrent first calls parse
        // once; setting null through setAdCache makes the next get parse the JSON again.
        if (action == null) {
            action = AdAction.parse(json.optJSONObject("action"));
        }
        return action;
    }

    @Override
    public AdAction getAdAction() {
        return getAdCache();
    }

    @Override
    public synchronized void setAdCache(AdAction cache) {
        action = cache;
    }

    @Override
    public synchronized AdMaterial getAdMaterial() {
        if (material == null) {
            JSONObject m = json.optJSONObject("material");
            // A missing material section becomes an empty object, so AdMaterial is always built
            // from a JSON object, never null.
            material = new AdMaterial(m == null ? new JSONObject() : m);
        }
        return material;
    }

    @Override
    public String getLandingUrl() {
        return json.optString("landing_url");
    }

    @Override
    public int getDisplayType() {
        return json.optInt("displaytype", 4);
    }

    @Override
    public boolean hasVideo() {
        // Any non-empty video url counts, whether or not its file has been downloaded.
        return !TextUtils.isEmpty(getAdMaterial().getJson(true).optString("video"));
    }

    @Override
    public String getTitle() {
        return getAdMaterial().getTitle();
    }

    @Override
    public int getIndex() {
        return index;
    }

    /** The deep link of the ad, "" when it has none. */
    @Override
    public String getDeepLink() {
        return json.optString("deeplink");
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public synchronized AdConfig getExtInfo() {
        if (config == null) {
            // The config reads from the whole ad JSON, not from a sub-object.
            config = new AdConfig(json);
        }
        return config;
    }

    @Override
    public JSONObject getExtJson() {
        JSONObject ext = json.optJSONObject("ext");
        // When ext exists, the ad's own object is returned, so changes to it show in the ad; when
        // absent, a new empty object comes back on each call and changes to it are lost.
        return ext == null ? new JSONObject() : ext;
    }

    /** The download key of the ad's app. */
    @Override
    public String getTarget() {
        // The ad id is used only when target is absent; a target present but empty is returned as
        // empty.
        return json.optString("target", getAdId());
    }

    @Override
    public boolean isCached() {
        String local = getLocalPath(getImageUrl());
        return local != null && local.startsWith("file://");
    }

    @Override
    public boolean isExpired() {
        long expire = json.optLong("expire", 0);
        // expire is compared with the wall clock as an absolute time in ms; 0, a negative value or
        // no key means the ad never expires.
        return expire > 0 && System.currentTimeMillis() > expire;
    }

    @Override
    public void onResult(boolean isSuccessful, int duration, String msg) {
        // Only logs; no state of the ad changes.
        Logger.log("ad " + getAdId() + " result:" + isSuccessful + " " + duration + "ms " + msg);
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void markShown() {
        // Showing again clears closed, so an ad that was closed and is shown anew counts as
        // visible.
        shown = true;
        closed = false;
    }

    @Override
    public void markClicked() {
        clicked = true;
    }

    @Override
    public void markClosed() {
        closed = true;
    }

    /** The cached file of a material url as a file:// url; the url itself when it is not cached. */
    @Override
    public String getLocalPath(String url) {
        // Null, empty and already-local urls are returned as they are.
        if (TextUtils.isEmpty(url) || url.startsWith("file://")) {
            return url;
        }
        // listFiles gives null when the directory is missing or unreadable, and the loop guard
        // then returns the url. The directory is listed on every call, and the first match in
        // listing order wins.
        File[] files = new File(StoragePaths.getAdResDir()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (FileDownloader.matchesCachedFile(files[i].getName(), url)) {
                return "file://" + files[i].getAbsolutePath();
            }
        }
        return url;
    }

    @Override
    public String getImageUrl() {
        return getAdMaterial().getJson(true).optString("contentimg");
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isTorchAd() {
        return true;
    }

    @Override
    public boolean isVisible() {
        // True only after markShown and before markClosed; an ad never shown is never visible.
        return shown && !closed;
    }

    @Override
    public CallInfo getCallInfo() {
        JSONObject call = json.optJSONObject("call");
        // Always returns an object; without a call section, type and value keep CallInfo's own
        // defaults.
        CallInfo info = new CallInfo();
        if (call != null) {
            info.type = call.optInt("type");
            info.value = call.optString("value");
        }
        return info;
    }

    @Override
    public boolean canInstantReturn() {
        // false when the key is absent.
        return json.optBoolean("instant", false);
    }

    @Override
    public String getValidDate() {
        return json.optString("valid_date", "");
    }

    @Override
    public String getCreativeId() {
        return json.optString("creative_id", "");
    }

    @Override
    public int getDownloadType() {
        return json.optInt("download_type", 0);
    }

    public boolean isClicked() {
        return clicked;
    }
}
