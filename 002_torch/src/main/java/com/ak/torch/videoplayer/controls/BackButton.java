/*
 * Builds a back control of fixed size from LayoutUtil.sizedParams(43, 43), centered in its parent.
 * Its clicks and touches both go to the shared player listener, and it meets PlayerWidget by
 * storing a just-shown flag that callers set and read.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.Drawables;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class BackButton extends RelativeLayout implements PlayerWidget {
	@SuppressWarnings("deprecation")
	public BackButton(PlayerClickListener click, Context ctx) {
		super(ctx);

		RelativeLayout.LayoutParams rlp = LayoutUtil.sizedParams(43, 43);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(rlp);
		// An id taken from hashCode lets sibling views anchor relative layout rules to this view.
		this.setId(this.hashCode());
		this.setBackgroundDrawable(Drawables.circleBackground);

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
