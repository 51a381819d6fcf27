/*
 * Builds a small label pinned to the bottom-right corner of its RelativeLayout parent, drawn as
 * white text on a half-transparent black rounded box. Clicks and touches go to the shared
 * PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class AdBadge extends TextView implements PlayerWidget {
    /**
     * Changed only through setJustShown; nothing in this view reads it, so it affects neither
     * drawing nor layout.
     */
    private boolean justShown = false;

    public AdBadge(final PlayerClickListener clickListener, Context context) {
        super(context);
        RelativeLayout.LayoutParams params = LayoutUtil.wrapContentParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Only the right and bottom margins are set, 10dp each, which keeps the badge off the
        // corner edges.
        params.setMargins(0, 0, LayoutUtil.dpToPx(10.0F), LayoutUtil.dpToPx(10.0F));
        this.setLayoutParams(params);
        setId(hashCode());
        // These padding values are raw pixels; they do not go through dpToPx the way the margins
        // do.
        setPadding(10, 4, 10, 4);
        setText("广告");
        setTextColor(Color.WHITE);
        setTextSize(9);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(Color.BLACK);
        // Alpha 128 of 255 makes the black fill about half transparent.
        gradientDrawable.setAlpha(128);
        setBackgroundDrawable(gradientDrawable);
        setOnClickListener(clickListener);
        setOnTouchListener(clickListener);
    }

    @Override
    public final boolean isJustShown() {
        return justShown;
    }

    @Override
    public final void setJustShown(boolean justShown) {
        this.justShown = justShown;
    }
}
