/*
 * Sends one HTTP ad request built from the AdRequest and forwards its outcome to the task: the
 * parsed ads as a SUCCESS result, or the error code and message as a failure.
 */
package com.ak.torch.plak.ads.loader;

import com.ak.torch.base.callback.AdResponseListener;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.core.load.AdLoadTask;
import com.ak.torch.core.net.AdHttpRequest;
import com.ak.torch.plak.request.AdRequestParams;

import org.json.JSONObject;

import java.util.List;

/** Fetches the ads of a request and hands them to its task. */
public class FetchAdLoader {
    private final AdRequest request;
    private final AdLoadTask<List<AdBase>> task;

    public FetchAdLoader(AdRequest request, AdLoadTask<List<AdBase>> task) {
        this.request = request;
        this.task = task;
    }

    /**
     * Each call builds fresh params and its own request object, and the task gets the callbacks of
     * every call made.
     */
    public void request() {
        new AdHttpRequest(new AdRequestParams(request), new AdResponseListener() {
            @Override
            public void onSuccess(List<AdBase> ads) {
                // The result carries only the status and the ad list; the raw JSON passed to
                // onResponse is not used.
                AdLoadResult<List<AdBase>> result = new AdLoadResult<>();
                result.status = AdLoadResult.Status.SUCCESS;
                result.ad = ads;
                task.onLoadSuccess(result);
            }

            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onError(int code, String msg) {
                // The code and message pass through unchanged, so the task sees the request
                // layer's own error codes.
                task.onLoadFailed(code, msg);
            }
        }).execute();
    }
}
