/*
 * Turns a network response for a native ad space into a list of TorchNativeAd and passes it to an
 * AdLoadListener. request sends an AdHttpRequest with this object as the response listener.
 * onSuccess wraps each ad, reports the list either instantly or as a normal load, and then runs
 * preDownload. onError falls back to one cached ad for the ad space, or reports failure if there
 * is none. toNativeAds is shared by both paths; for ads that are ready, it also adds them to
 * AdCacheManager and registers them with VideoPlayerManager.
 */
package com.ak.torch.plak.loader;

import android.text.TextUtils;

import com.ak.base.utils.DownloadUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.base.callback.AdResponseListener;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.view.AdView;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.factory.AdFactory;
import com.ak.torch.core.load.AdLoadListener;
import com.ak.torch.core.load.AdLoader;
import com.ak.torch.core.net.AdHttpRequest;
import com.ak.torch.core.task.cloud.CloudSwitchCache;
import com.ak.torch.plak.ad.action.SplashAdActionController;
import com.ak.torch.plak.request.AdRequestParams;
import com.ak.torch.videoplayer.VideoPlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理原生类型广告请求，返回结果 均处理成 List<TorchNativeAd> 返回给上层
 */
public final class NativeAdLoader implements AdResponseListener, AdLoader {
    private AdRequest requestInfo;
    private AdLoadListener<List<TorchNativeAd>> listener;
    public NativeAdLoader(AdRequest requestInfo, AdLoadListener<List<TorchNativeAd>> adLoaderListener) {
        this.requestInfo = requestInfo;
        this.listener = adLoaderListener;
    }

    @Override
    public void request() {
        new AdHttpRequest(new AdRequestParams(requestInfo), this).execute();
    }

    /**
     * Wraps every ad, ready or not, so the returned list has the same size and order as the input.
     * Only ready ads are cached and registered for video playback under their ad id.
     */
    private List<TorchNativeAd> toNativeAds(List<AdBase> validAds) {
        List<TorchNativeAd> nativeAdList = new ArrayList<>();
        AdView adapter;
        for (AdBase ad : validAds) {
            adapter = new SplashAdActionController(ad, 0);
            if (adapter.isReady()) {
                AdCacheManager.add(ad);
                VideoPlayerManager.register(adapter.getAdId(), adapter);
            }
            nativeAdList.add(new TorchNativeAd(adapter));
        }
        return nativeAdList;
    }

    @Override
    public void onResponse(JSONObject response) {

    }


    /**
     * 加载成功 返回处理好后的广告数据
     */
    @Override
    public void onSuccess(List<AdBase> result) {
        List<TorchNativeAd> data = toNativeAds(result);
        // Instant return is chosen only when every wrapped ad allows it; a single ad that does not
        // sends the whole list through onAdLoaded. An empty result keeps the flag true, so an
        // empty list is delivered instantly.
        boolean canInstantReturn=true;
        for(TorchNativeAd o:data){
            if(!o.mNativeAdapter.getAdBase().getInfo().canInstantReturn()){
                canInstantReturn=false;
                break;
            }
        }
        if(canInstantReturn){
            listener.onAdLoadedInstantly(new AdLoadListener.Result<>(true, -1, data));
        }else{
            listener.onAdLoaded(new AdLoadListener.Result<>(1, true, data));
        }
        // Pre-download runs after the listener has been told, and it works on the raw AdBase list
        // rather than the wrapped one.
        preDownload(result);
    }

    /**
     * 命中预下载白名单的素材 走一次性下载的流程
     */
    private static void preDownload(List<AdBase> result){
        // Nothing is pre-downloaded unless the network type is 1. An ad qualifies only with action
        // type 1, a non-empty cached package name, download type 1 and exposure type 0.
        if (NetworkUtils.getNetworkType() == 1) {
            for (AdBase o : result) {
                AdBase adBase = (AdBase) o;
                if (adBase != null && adBase.getInfo().getActionType() == 1 && !TextUtils.isEmpty(adBase.getInfo().getAdCache().packageName) && adBase.getInfo().getDownloadType() == 1
                        && adBase.getExt().getExpoType() == 0) {
                    //只预下载单子曝光
                    ArrayList<String> checkList = null;
                    // The whitelist is read again from the cloud switch pre_dl_list and split on
                    // commas for each qualifying ad. Entries are compared to the package name
                    // exactly as split, so "a,b" matches the package "b".
                    String sourceList = CloudSwitchCache.getString("pre_dl_list", "");
                    if (!TextUtils.isEmpty(sourceList)) {
                        checkList = new ArrayList<>();
                        checkList.addAll(Arrays.asList(sourceList.split(",")));
                    }
                    if (checkList != null && checkList.size() > 0 && checkList.contains(adBase.getInfo().getAdCache().packageName)) {
                        //在预下载的素材包白名单内，且尚未下载
                        boolean hasDownload = DownloadUtils.isDownloaded(adBase.getInfo().getAdCache().packageName);
                        if (!hasDownload) {
                            // Hands the ad to the factory under code 8002 only when DownloadUtils
                            // reports that the package is not downloaded yet.
                            AdFactory.getInstance().invoke(8002, adBase);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(final int errorCode, final String message) {
        AdBase ad;
        boolean hadCachedAd = false;
            // On a request error, one cached ad for this ad space, if present, is returned
            // instantly with code -2 (the success path uses -1). It still goes through
            // toNativeAds, which adds it to AdCacheManager again if ready, and through
            // preDownload.
            if ((ad = AdCacheManager.getCachedAd(requestInfo.getAdSpace().getmAdSpaceId())) != null) {
                hadCachedAd = true;
                List<AdBase> adBases = new ArrayList<>();
                adBases.add(ad);
                List<TorchNativeAd> nativeAds = toNativeAds(adBases);
                listener.onAdLoadedInstantly(new AdLoadListener.Result<>(true, -2, nativeAds));
                //命中缓存后 也加入预加载素材包的逻辑
                preDownload(adBases);
            }
        // The failure reaches the listener only when no cached ad was found.
        if (!hadCachedAd) {
            listener.onLoadFailed(1, true, errorCode, message);
        }
    }

}
