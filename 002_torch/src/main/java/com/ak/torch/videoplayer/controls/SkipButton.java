/*
 * Builds a small outlined text button pinned to the parent's right edge, with margins on the top
 * and both sides. It centers its label in the box, forwards clicks and touches to the player
 * listener and keeps the PlayerWidget just-shown flag.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class SkipButton extends TextView implements PlayerWidget {

	public SkipButton(PlayerClickListener click, Context ctx) {
		super(ctx);

		RelativeLayout.LayoutParams rlp = LayoutUtil.sizedParams(39, 23);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.setMargins(LayoutUtil.dpToPx(10), LayoutUtil.dpToPx(10), LayoutUtil.dpToPx(10), 0);
		this.setLayoutParams(rlp);
		// The id lets sibling views place themselves relative to this button.
		this.setId(this.hashCode());

		this.setText("跳过");
		this.setTextSize(12);
		this.setTextColor(0xffffffff);
		this.setGravity(Gravity.CENTER);

		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(10);
		// Only a stroke is set on this drawable, with no fill color.
		gd.setStroke(2, 0xffffffff);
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
