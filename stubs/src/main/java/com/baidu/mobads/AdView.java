/*
 * Ignores size; once attached, it posts onAdReady then onAdShow to the next UI loop, and taps
 * report a click or close with JSON holding only placeId; it never fails or switches.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Stand-in for Baidu's ad SDK (an ad service, not served): a banner that shows a placeholder ad
 * for its place id once attached, and reports ready, show, click and (its own "×") close.
 */
public class AdView extends FrameLayout {
    private final String placeId;
    private AdViewListener listener;

    public AdView(Context context, AdSize size, String placeId) {
        super(context);
        this.placeId = placeId;
        TextView body = new TextView(context);
        body.setText("AD " + placeId);
        body.setGravity(Gravity.CENTER);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(0xFF1565C0);
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick(info());
            }
        });
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClose(info());
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));
    }

    public void setListener(AdViewListener adViewListener) {
        listener = adViewListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                Log.i("StandIn", "baidu banner shown " + placeId);
                if (listener != null) {
                    listener.onAdReady(AdView.this);
                    listener.onAdShow(info());
                }
            }
        });
    }

    private JSONObject info() {
        JSONObject info = new JSONObject();
        try {
            info.put("placeId", placeId);
        } catch (Exception ignored) {
        }
        return info;
    }
}
