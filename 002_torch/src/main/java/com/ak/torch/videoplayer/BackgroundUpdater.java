/*
 * Swaps the drawable behind one of the player's controls at runtime, picking the control by an
 * integer index. setBackground reads the component holder from the host on the calling thread,
 * then posts the view changes through AppThreads in a Runnable. For indexes 1 to 4 the control's
 * layout params are first set to wrap content and a layout is requested, so the control is
 * remeasured around the new drawable; index 5 only swaps the drawable.
 */
package com.ak.torch.videoplayer;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.controls.BackButton;
import com.ak.torch.videoplayer.controls.CenterButton;
import com.ak.torch.videoplayer.controls.CloseButton;
import com.ak.torch.videoplayer.controls.LoadingSpinner;
import com.ak.torch.videoplayer.controls.MoreButton;
import com.ak.torch.videoplayer.host.PlayerHost;

/**
 * 运行时替换背景
 */
public final class BackgroundUpdater {
    /**
     * Source of the component holder; set once by the constructor and read on each setBackground
     * call.
     */
    private PlayerHost host = null;

    public BackgroundUpdater(PlayerHost host) {
        this.host = host;
    }

    /**
     * 修改背景
     */
    public final void setBackground(final int index, final Drawable drawable) {
        // The holder is fetched now, at call time, while the control lookups inside the Runnable
        // happen only when it runs.
        final ComponentHolder holder = host.getComponents();
        AppThreads.post(new Runnable() {
            @Override
            public final void run() {
                // Index 1 is the back view, 2 the center view, 3 getCloseButton, 4 getLoadingSpinner and
                // 5 getMoreButton. Other values and missing views are ignored.
                switch (index) {
                    case 1:
                        BackButton backButton = holder.getBackButton();
                        if (backButton != null) {
                            // The cast requires the back control to carry RelativeLayout params;
                            // any other params type throws inside the posted Runnable.
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                            // Both sizes go to wrap content before the drawable is set, so after
                            // requestLayout the control takes the drawable's own size rather than
                            // a fixed one.
                            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            backButton.requestLayout();
                            backButton.setBackgroundDrawable(drawable);
                        }
                        break;

                    case 2:
                        CenterButton centerButton = holder.getCenterButton();
                        if (centerButton != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerButton.getLayoutParams();
                            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            centerButton.requestLayout();
                            centerButton.setBackgroundDrawable(drawable);
                        }
                        break;

                    case 3:
                        CloseButton mClose = holder.getCloseButton();
                        if (mClose != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mClose.getLayoutParams();
                            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            mClose.requestLayout();
                            mClose.setBackgroundDrawable(drawable);
                        }
                        break;

                    case 4:
                        // The spinner gets the same wrap-content resize as the buttons, plus an
                        // extra step before its drawable changes.
                        LoadingSpinner spinner = holder.getLoadingSpinner();
                        if (spinner != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
                            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            spinner.requestLayout();
                            // Stops any animation still running on the spinner so the new static
                            // drawable is not left animating.
                            spinner.clearAnimation();
                            spinner.setBackgroundDrawable(drawable);
                        }
                        break;

                    case 5:
                        MoreButton moreButton = holder.getMoreButton();
                        if (moreButton != null) {
                            // Unlike indexes 1 to 4, the layout params are left as they are, so
                            // the control keeps its current size.
                            moreButton.setBackgroundDrawable(drawable);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
