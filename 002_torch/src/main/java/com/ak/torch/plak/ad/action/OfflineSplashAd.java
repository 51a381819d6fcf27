/*
 * Splash ad controller for offline-cached ads. It exposes the linked image from the ext JSON. On
 * the first attach of an unexposed ad of type 2, it stops the ad space's offline splash and,
 * unless the ad has expired, deletes today's offline folder before the normal attach and tracking
 * run.
 */
package com.ak.torch.plak.ad.action;

import android.text.TextUtils;
import android.view.View;

import com.ak.base.io.FileUtils;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.api.AdDrawables;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.plak.offline.OfflineSplash;
import com.ak.torch.plak.offline.OfflineSplashManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 离线开屏广告代理类，封装离线广告相关逻辑
 */
public final class OfflineSplashAd extends SplashAdActionController implements AdDrawables {

    public OfflineSplashAd(AdBase data, int useType) {
        super(data, useType);
    }

    /**
     * The byte parameter only selects this overload. It marks the ad as already exposed, which
     * skips the offline cleanup in attachView and makes the parent's attach report use its exposed
     * code.
     */
    public OfflineSplashAd(AdBase data, int useType, byte i) {
        super(data, useType);
        exposed = true;
    }

    @Override
    public final JSONObject getExtJson() {
        return super.getExtJson();
    }

    @Override
    public final String getLinkedImage() {
        // Returns "" when the ext JSON has no "linkedimg", and hasLinkedImage reads the same key.
        return super.getExtJson().optString("linkedimg", "");
    }

    @Override
    public final boolean hasLinkedImage() {
        return !TextUtils.isEmpty(super.getExtJson().optString("linkedimg", ""));
    }

    @Override
    public final void attachView(View component, boolean isNew, int position) {
        // OfflineSplashLoader builds these ads with type 2, so this cleanup applies to ads loaded
        // from the offline cache.
        if (adType == 2 && !exposed) {
            OfflineSplash offlineSplash;
            if ((offlineSplash = OfflineSplashManager.getInstance().get(adData.getExt().getAdSpaceId())) != null) {
                offlineSplash.stopOffline();
            }
            if (!adData.getInfo().isExpired()) {
                // Deletes the whole dated folder, not just this ad's file, so the other cached
                // files for today go with it.
                FileUtils.delete(new File(StoragePaths.getOfflineDir(adData.getExt().getAdSpaceId()) + DateUtils.formatDate("yyyy-MM-dd", 0)));
            }
        }
        super.attachView(component, isNew, position);
    }
}
