/*
 * Builds a small white label placed just left of the countdown text and kept level with it. Clicks
 * and touches go to the shared PlayerClickListener.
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

public final class WifiPreloadText extends TextView implements PlayerWidget {
    private boolean justShown = false;

    public WifiPreloadText(final ComponentHolder holder, final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        RelativeLayout.LayoutParams params = LayoutUtil.wrapContentParams();
        // The countdown text must be built first; when it is null the label has no anchor and
        // falls to the parent's top-left corner.
        CountdownText countdownText = holder.getCountdownText();
        if (countdownText != null) {
            params.addRule(RelativeLayout.LEFT_OF, countdownText.getId());
            params.addRule(RelativeLayout.ALIGN_TOP, countdownText.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, countdownText.getId());
        }
        // No margins are set, so the label touches the countdown text's left edge, and no id is
        // given, so no sibling can anchor to it.
        this.setLayoutParams(params);
        setText("WIFI下预加载");
        setTextSize(12);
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
