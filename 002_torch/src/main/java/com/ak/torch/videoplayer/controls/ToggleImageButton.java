/*
 * Builds an image toggle anchored to the parent's bottom, whose icon follows the view's selected
 * state through a StateListDrawable. It handles its own clicks: each click flips the selected
 * state first and then passes the click to the player listener, so the listener already sees the
 * new state. Touches go straight to that listener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.Drawables;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class ToggleImageButton extends ImageView implements PlayerWidget, View.OnClickListener {

	/**
	 * Kept so onClick can forward the click after flipping the selection.
	 */
	private PlayerClickListener clickListener = null;

	@SuppressWarnings("deprecation")
	public ToggleImageButton(PlayerClickListener click, Context ctx) {
		super(ctx);
		this.clickListener = click;

		RelativeLayout.LayoutParams rlp;
		// The icon is stretched by FIT_XY into what is left of the box after padding on the left,
		// top and bottom, with none on the right.
		rlp = LayoutUtil.sizedParams(31, 45);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.setLayoutParams(rlp);
		this.setId(this.hashCode());
		this.setPadding(LayoutUtil.dpToPx(11), LayoutUtil.dpToPx(11), 0, LayoutUtil.dpToPx(11));
		this.setScaleType(ImageView.ScaleType.FIT_XY);

		StateListDrawable sld = new StateListDrawable();
		// The icon switches with View.setSelected, not with setJustShown.
		sld.addState(new int[] { -android.R.attr.state_selected }, Drawables.unselectedIcon);
		sld.addState(new int[] { android.R.attr.state_selected }, Drawables.selectedIcon);
		this.setImageDrawable(sld);

		this.setOnClickListener(this);
		this.setOnTouchListener(this.clickListener);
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

	@Override
	public void onClick(View v) {
		this.setSelected(!this.isSelected());
		// A null listener still lets the icon toggle; only the forwarding is skipped.
		if (this.clickListener != null) {
			this.clickListener.onClick(v);
		}
	}
}
