/*
 * Builds the close control, centered in its parent with a fixed size. Its clicks and touches go to
 * the player listener, and it stores the PlayerWidget just-shown flag.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.Drawables;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class CloseButton extends RelativeLayout implements PlayerWidget {

	@SuppressWarnings("deprecation")
	public CloseButton(PlayerClickListener click, Context ctx) {
		super(ctx);
		RelativeLayout.LayoutParams rlp = LayoutUtil.sizedParams(43, 43);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(rlp);
		// The id is set here in the constructor, so it is already valid when another view, such as
		// MoreButton, reads it to anchor itself below this button.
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
