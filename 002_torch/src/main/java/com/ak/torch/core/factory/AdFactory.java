package com.ak.torch.core.factory;

import android.app.Activity;
import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.download.DownloadStatus;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.view.AdView2;
import com.ak.torch.download.extend.DownloadManager;
import com.ak.torch.landingpage.LandingPageBridge;
import com.ak.torch.videoplayer.PlayerProxy;
import com.ak.torch.videoplayer.VideoPlayerManager;

import org.json.JSONObject;

/**
 * The ad core's dispatcher: the shell and the loaders reach the ad side through invoke codes.
 * 103001 start hook, 103002 shell passthrough, 103003 the page of TorchActivity (1 landing page),
 * 103004 the video player of a registered ad (Activity, key, full mode), 103005 app installed
 * (target, package),
 * 103006 ad request ids present, 8002 silent apk pre-download of an ad.
 */
public final class AdFactory {
    private static final AdFactory INSTANCE = new AdFactory();

    private AdFactory() {
    }

    public static AdFactory getInstance() {
        return INSTANCE;
    }

    public Object invoke(int code, Object... args) {
        switch (code) {
            case 103001:
                Logger.log("ad core ready");
                return null;
            case 103002:
                return null;
            case 103003:
                return (Integer) args[0] == 1 ? new LandingPageBridge() : null;
            case 103004: {
                AdView2 ad = VideoPlayerManager.get((String) args[1]);
                if (ad == null) {
                    return null;
                }
                int adType = ad.getAdBase() == null ? 3 : ad.getAdBase().getExt().getAdType();
                return new PlayerProxy((Activity) args[0], ad, (Boolean) args[2], adType);
            }
            case 103005:
                return DownloadStatus.get((String) args[0], (String) args[1]) == 6;
            case 103006:
                for (Object id : args) {
                    if (!(id instanceof String) || TextUtils.isEmpty((String) id)) {
                        return false;
                    }
                }
                return true;
            case 8002:
                DownloadManager.getInstance().registerDownload((AdBase) args[0]);
                return null;
            default:
                Logger.warn("unknown ad core code " + code);
                return null;
        }
    }

    /** The ad of a JSON that holds its ext info ("torchext"); null when unusable. */
    public AdBase create(int type, JSONObject json) {
        try {
            return new TorchAd(json);
        } catch (RuntimeException e) {
            Logger.error(e);
            return null;
        }
    }
}
