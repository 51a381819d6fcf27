/*
 * Builds a small loading indicator placed just left of the loading text and vertically centred.
 * Its motion is driven by view lifecycle: attaching to a window or becoming VISIBLE starts it,
 * becoming GONE stops it, and release stops it through a posted Runnable. If the background
 * drawable is an AnimationDrawable, that drawable's own frames are run; otherwise a prepared
 * RotateAnimation spins the whole view.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.Drawables;
import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class LoadingSpinner extends RelativeLayout implements PlayerWidget {
    private boolean justShown = false;

    public LoadingSpinner(final ComponentHolder holder, final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        // Size comes from LayoutUtil.sizedParams with a width and height of 21.
        RelativeLayout.LayoutParams contentParams = LayoutUtil.sizedParams(21, 21);
        LoadingText loadingText = holder.getLoadingText();
        // The loading text must be built first; when it is null only CENTER_VERTICAL applies and
        // the spinner sits at the parent's left edge.
        if (loadingText != null) {
            contentParams.addRule(RelativeLayout.LEFT_OF, loadingText.getId());
        }
        // The 4dp right margin is the gap between the spinner and the text it sits beside.
        contentParams.setMargins(0, 0, LayoutUtil.dpToPx(4.0F), 0);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setLayoutParams(contentParams);
        // This has to come before any start or stop call, since both use spinAnimation when the
        // background is not an AnimationDrawable.
        prepareRotation();
        setBackgroundDrawable(Drawables.loading);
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

    /**
     * Built once by prepareRotation in the constructor and reused for every start and stop.
     */
    private RotateAnimation spinAnimation = null;

    private void prepareRotation() {
        // Pivot at 0.5 of the view's own width and height turns it about its centre, from 0 to 360
        // degrees.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1500L);
        // With a 1500ms linear turn and a repeat count of Integer.MAX_VALUE, the spin goes on
        // until stopSpin cancels it.
        spinAnimation.setRepeatCount(Integer.MAX_VALUE);
        spinAnimation.setStartOffset(0L);
    }

    /**
     * The branch is chosen by the background in place at call time, so swapping the background
     * changes which kind of motion runs.
     */
    private void startSpin() {
        Drawable drawable = getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        } else {
            setAnimation(spinAnimation);
            spinAnimation.start();
        }
    }

    /**
     * Must use the same branch test as startSpin so it stops the kind of motion that was started.
     */
    private void stopSpin() {
        Drawable drawable = getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        } else {
            spinAnimation.cancel();
            clearAnimation();
        }
    }

    /**
     * Covers the case where the view is already VISIBLE when attached, since no visibility change
     * fires then.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            startSpin();
        }
    }

    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes on an ancestor are also delivered here; they are ignored, so hiding a
        // parent does not stop the spin.
        if (changedView != this) {
            return;
        }
        // INVISIBLE neither starts nor stops the spin; only VISIBLE and GONE act.
        if (visibility == View.VISIBLE) {
            startSpin();
        } else if (visibility == View.GONE) {
            stopSpin();
        }
    }

    /**
     * Listeners are cleared at once; stopping the motion is deferred through AppThreads.post.
     */
    public final void release() {
        setOnClickListener(null);
        setOnTouchListener(null);
        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                stopSpin();
            }
        });
    }
}
