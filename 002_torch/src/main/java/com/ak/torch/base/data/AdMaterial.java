package com.ak.torch.base.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.download.FileDownloader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdMaterial {

    public AdMaterial() {
        originJson = new JSONObject();
        json = new JSONObject();
    }

    public final void setTitle(String title) {
        putValue("title", title);
    }

    public final String getTitle() {
        return json.optString("title");
    }

    public final void setDesc(String desc) {
        putValue("desc", desc);
    }

    public final void setBtnText(String btnText) {
        putValue("btntext", btnText);
    }

    public final void setContentImg(String contentImg) {
        putValue("contentimg", contentImg);
        localizeResource(json, "contentimg");
    }

    public final String getContentImg() {
        return json.optString("contentimg");
    }

    public final void setImgs(JSONArray imgs) {
        putValue("imgs", imgs);
        localizeResource(json, "imgs");
    }

    public final void setLogo(String logo) {
        putValue("logo", logo);
        localizeResource(json, "logo");
    }

    /**
     * -1 means no width is given, so the key is left out rather than written.
     */
    public final void setWidth(int width) {
        if (width != -1) {
            putValue("w", width);
        }
    }

    public final void setHeight(int height) {
        if (height != -1) {
            putValue("h", height);
        }
    }

    public final void setPlid(int plid) {
        putValue("plid", plid);
    }

    /**
     * Unlike the other setters, this writes only the localized copy, so originJson gets no "video"
     * entry from here.
     */
    public final void setVideo(String video) {
        JsonUtils.put(json, "video", video);
        localizeResource(json, "video");
    }

    public final void setExtText(String extText) {
        putValue("ext_text", extText);
    }

    /**
     * The icon is not localized here, though the JSON constructor localizes "icon".
     */
    public final void setIcon(String icon) {
        putValue("icon", icon);
    }

    public AdMaterial(@NonNull JSONObject json) {
        // The caller's object is kept as originJson itself, so later putValue calls also change
        // it.
        this.originJson = json;
        try {
            // Copied through its string form so localizing json leaves originJson untouched; if
            // parsing fails, json starts empty.
            this.json = new JSONObject(json.toString());
        } catch (JSONException e) {
            this.json = new JSONObject();
        }
        // 将资源转换为本地文件
        localizeResource(this.json, "contentimg");
        localizeResource(this.json, "logo");
        localizeResource(this.json, "linkedimg");
        localizeResource(this.json, "video");
        localizeResource(this.json, "icon");
    }

    private JSONObject originJson;

    private JSONObject json;

    private void putValue(String key, Object value) {
        JsonUtils.put(originJson, key, value);
        JsonUtils.put(json, key, value);
    }

    @NonNull
    public final JSONObject getJson(boolean isOrigin) {
        return isOrigin ? originJson : json;
    }

    private static void localizeResource(JSONObject json, String key) {
        try {
            String url = json.optString(key, "");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.startsWith("file://")) {
                return; // 没必要再映射
            }
            String targetDownUrl = "";
            File[] files = new File(StoragePaths.getAdResDir()).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // The first matching file wins; the scan order is whatever listFiles returns.
                    if (FileDownloader.getInstance().matchesCachedFile(files[i].getName(), url)) {
                        targetDownUrl = "file://" + files[i].getAbsolutePath();
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(targetDownUrl)) {
                json.put(key, targetDownUrl);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

}
