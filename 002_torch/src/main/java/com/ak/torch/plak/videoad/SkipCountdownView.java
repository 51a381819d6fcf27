/*
 * Rounded translucent text badge in the parent's top-right corner. It shows either the seconds
 * left or the close text, and the activity makes it clickable once the ad may be closed. postText
 * lets player callbacks update it without being on the UI thread.
 */
package com.ak.torch.plak.videoad;

import com.ak.base.utils.DensityUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppThreads;

public final class SkipCountdownView extends TextView {

    /**
     * Instantiates a new Skip ad view.
     *
     * @param context the context
     */
    public SkipCountdownView(Context context) {
        super(context);
        this.setTextColor(Color.WHITE);

        this.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(5),
                DensityUtil.dpToPx(15), DensityUtil.dpToPx(5));
        this.setTextSize(15);
        this.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams skipViewLp = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT);
        skipViewLp.setMargins(0, DensityUtil.dpToPx(15), DensityUtil.dpToPx(15), 0);
        skipViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.setLayoutParams(skipViewLp);

        GradientDrawable skipViewDrawable = new GradientDrawable();
        skipViewDrawable.setColor(Color.parseColor("#B2000000"));
        // A 50px radius rounds the short ends of the badge.
        skipViewDrawable.setCornerRadius(50);
        this.setBackgroundDrawable(skipViewDrawable);
    }

    /**
     * The setText call is handed to AppThreads.runOnUiThread, so a call from a player thread can
     * still touch the view. Several calls in a row apply in the order they were posted.
     */
    public final void postText(final String text) {
        AppThreads.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                setText(text);
            }
        });
    }
}
