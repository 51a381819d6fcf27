/*
 * The operations a page or loader uses on a rendered ad: it attaches the view, forwards touches
 * and clicks, reports show, close, video and progress events, and reads the ad's state and data.
 * Only the contract is declared here; what each call does is up to the implementing class.
 */
package com.ak.torch.base.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdData;
import com.ak.torch.common.base.ActionCallBack;

import org.json.JSONObject;

/**
 * Contract for a rendered ad: attaching and visibility, touch and click handling, event reporting,
 * and access to the AdBase and AdData behind it.
 */
public interface AdView {

    void resetView();

    void attachView(View view, boolean visible, int exposureSize);

    void setTouchPoint(Point responseLocation);

    /**
     * The down and up points carry the touch positions along with the click.
     */
    void performClick(Activity activity, View source, Point downPoint, Point upPoint);

    /**
     * The ActionCallBack lets the host act on the click itself.
     */
    void performAction(Activity activity, View source, int extraFlag, ActionCallBack appInfoCallBack, Point downPoint, Point upPoint);

    void reportClose(int param);

    void reportEvent(int eventType, String url, int error);

    String getAdId();

    JSONObject getExtra();

    boolean isVisible();

    String getAdSpaceId();

    int getDownloadStatus();

    String getVideoUrl();

    int getAdType();

    JSONObject getExtJson();

    boolean isReady();

    String getTitle();

    void reportVideoEvent(int event, int position, int param);

    void reportVideoEvent(View view, int event, int position, int param);

    void reportVideoProgress(int position);

    AdBase getAdBase();

    AdData getAdData();

    boolean tryLaunch();

    boolean launchApp();

    boolean isClosed();

}
