package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for Baidu's ad SDK (an ad service, not served): an interstitial that loads a
 * placeholder ad and shows it in a dialog over the Activity.
 */
public class InterstitialAd {
    private final String placeId;
    private InterstitialAdListener listener;
    private boolean ready;
    private Dialog dialog;

    public InterstitialAd(Context context, String placeId) {
        this.placeId = placeId;
    }

    public void setListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    /**
     * Unlike Baidu's SDK, which fetches an ad over the network and may report onAdFailed, this
     * stub makes no request, always becomes ready on the next main-loop turn and never calls
     * onAdFailed.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                Log.i("StandIn", "baidu interstitial loaded " + placeId);
                if (listener != null) listener.onAdReady();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        if (!ready) return;
        ready = false;
        TextView body = new TextView(activity);
        body.setText("AD " + placeId);
        body.setGravity(Gravity.CENTER);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(0xFF2E7D32);
        body.setMinimumHeight(400);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick(InterstitialAd.this);
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(body);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onAdDismissed();
            }
        });
        dialog.show();
        Log.i("StandIn", "baidu interstitial shown " + placeId);
        if (listener != null) listener.onAdPresent();
    }

    public void destroy() {
        ready = false;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
