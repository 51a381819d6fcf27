/*
 * Builds a padded label in white text on a rounded, filled background. It is centered horizontally
 * with a top margin and placed below the close button when ComponentHolder supplies one. Clicks
 * and touches go to the player listener, and the PlayerWidget just-shown flag is kept here.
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

public final class MoreButton extends TextView implements PlayerWidget {

	public MoreButton(ComponentHolder cv, PlayerClickListener click, Context ctx) {
		super(ctx);

		RelativeLayout.LayoutParams rlp = LayoutUtil.defaultParams();
		CloseButton closeButton = cv.getCloseButton();
		// Without a close button the BELOW rule is skipped, so the label sits at the top of the
		// parent with only the top margin.
		if (closeButton != null) {
			rlp.addRule(RelativeLayout.BELOW, closeButton.getId());
		}
		rlp.setMargins(0, LayoutUtil.dpToPx(10), 0, 0);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.setLayoutParams(rlp);

		// These padding values are raw pixels, unlike the margin above, which goes through
		// LayoutUtil.dpToPx.
		this.setPadding(15, 10, 15, 10);
		this.setText("查看更多");
		this.setTextSize(14);
		this.setTextColor(0xffffffff);

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor("#99373737"));
		gd.setCornerRadius(10);
		this.setBackgroundDrawable(gd);

		this.setOnClickListener(click);
		this.setOnTouchListener(click);
	}

	@Override
	public boolean isJustShown() {
		return this.justShown;
	}

	@Override
	public void setJustShown(boolean justShown) {
		this.justShown = justShown;
	}

	private boolean justShown = false;
}
