/*
 * Builds a small "00:00" time label placed just left of the play/pause button and kept level with
 * it. Clicks and touches go to the shared PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class DurationText extends TextView implements PlayerWidget {
    private boolean justShown = false;

    public DurationText(final ComponentHolder holder, final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        RelativeLayout.LayoutParams params = LayoutUtil.wrapContentParams();
        // The play/pause button has to be built and stored in the holder first; when it is null no
        // anchor rules are added, and the text drops to the parent's top-left corner.
        PlayPauseButton playPauseButton = holder.getPlayPauseButton();
        if (playPauseButton != null) {
            params.addRule(RelativeLayout.LEFT_OF, playPauseButton.getId());
            // Aligning top and bottom to the button gives the text the button's height, so with
            // centre gravity the label sits level with the icon.
            params.addRule(RelativeLayout.ALIGN_TOP, playPauseButton.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, playPauseButton.getId());
        }
        // 8dp on the left and 10dp on the right, so the gap to the button is 10dp.
        params.setMargins(LayoutUtil.dpToPx(8.0F), 0, LayoutUtil.dpToPx(10.0F), 0);
        this.setLayoutParams(params);
        // VideoProgressBar anchors LEFT_OF this id, so the id must be set before that bar is built.
        setId(hashCode());
        setText("00:00");
        setTextSize(10);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOnClickListener(widgetClickListener);
        setOnTouchListener(widgetClickListener);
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
