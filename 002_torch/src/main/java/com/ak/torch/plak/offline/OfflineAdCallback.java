/*
 * Runs one offline ad fetch as an AdLoadTask. request ignores its argument, builds a fresh request
 * from the OfflineSplash task, initialises DeviceUtils and passes this object to FetchAdLoader as
 * the callback. On success, the base class handles the result first, then each ad is written to
 * disk by OfflineAdWriter.
 */
package com.ak.torch.plak.offline;

import com.ak.base.utils.DeviceUtils;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.core.load.AdLoadTask;
import com.ak.torch.plak.ads.loader.FetchAdLoader;

import java.util.List;

/**
 * 离线广告请求类
 */
final class OfflineAdCallback extends AdLoadTask<List<AdBase>> {

    private OfflineSplash task;

    OfflineAdCallback(OfflineSplash offlineTask, AdRequest requestInfo) {
        super(requestInfo);
        this.task = offlineTask;
    }

    @Override
    protected void request(AdRequest requestInfo) {
        AdRequest request = task.buildRequest();
        DeviceUtils.init();
        new FetchAdLoader(request, this).request();
    }

    /** Each fetched ad is written to today's offline folder with its materials. */
    @Override
    public void onLoadSuccess(AdLoadResult<List<AdBase>> result) {
        super.onLoadSuccess(result);
        for (AdBase ad : result.ad) {
            new OfflineAdWriter(ad);
        }
    }
}
