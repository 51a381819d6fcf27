/*
 * Builds a retry label centred horizontally just below the load-failed text, drawn on a
 * translucent dark rounded box. Clicks and touches go to the given PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class RetryText extends TextView implements PlayerWidget {
    private boolean justShown = false;

    public RetryText(final ComponentHolder holder, final PlayerClickListener likeClickListener, final Context context) {
        super(context);
        RelativeLayout.LayoutParams params = LayoutUtil.wrapContentParams();
        // The load-failed text must be built first; when it is null there is no BELOW rule, and
        // the label sits at the top centre of the parent.
        LoadFailedText loadFailedView = holder.getLoadFailedText();
        if (loadFailedView != null) {
            params.addRule(RelativeLayout.BELOW, loadFailedView.getId());
        }
        params.setMargins(0, LayoutUtil.dpToPx(10.0F), 0, 0);
        // CENTER_HORIZONTAL is added whether or not the BELOW rule was, so horizontal centring
        // always holds.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.setLayoutParams(params);
        // Raw pixel padding, unlike the 10dp top margin above, which goes through dpToPx.
        setPadding(15, 10, 15, 10);
        setText("点击重试");
        setTextSize(14);
        setTextColor(Color.WHITE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The colour string is read as ARGB, so the leading 99 byte is the alpha and the fill is
        // partly transparent.
        gradientDrawable.setColor(Color.parseColor("#99373737"));
        gradientDrawable.setCornerRadius(10);
        setBackgroundDrawable(gradientDrawable);
        setOnClickListener(likeClickListener);
        setOnTouchListener(likeClickListener);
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
