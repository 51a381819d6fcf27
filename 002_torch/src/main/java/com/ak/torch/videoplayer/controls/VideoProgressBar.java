/*
 * A horizontal seek bar: a white track with a thumb whose left margin shows the playback position.
 * The constructor places the bar between the time texts taken from the holder and registers for
 * layout. onGlobalLayout records the bar's width and setDuration the length, and updateProgress
 * then maps a position to a margin. Child views and margin changes reach the view tree through
 * AppThreads.post, and release detaches the listeners and clears the children.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.Drawables;
import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

import java.math.BigDecimal;

public final class VideoProgressBar extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener, PlayerWidget {
    /**
     * Only stored and returned here, for the PlayerWidget callers that read it.
     */
    private boolean justShown = false;

    public VideoProgressBar(final ComponentHolder holder, final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        // Sits between CurrentTimeText on the left and DurationText on the right, vertically
        // aligned with the time text. Both must be built first for these rules to apply.
        RelativeLayout.LayoutParams params = LayoutUtil.barParams();
        // Either text may be null; its rules are then left out, and on that side the bar keeps
        // only barParams' own placement.
        CurrentTimeText currentTimeText = holder.getCurrentTimeText();
        if (currentTimeText != null) {
            params.addRule(RelativeLayout.RIGHT_OF, currentTimeText.getId());
            params.addRule(RelativeLayout.ALIGN_TOP, currentTimeText.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, currentTimeText.getId());
        }
        DurationText durationText = holder.getDurationText();
        if (durationText != null) {
            params.addRule(RelativeLayout.LEFT_OF, durationText.getId());
        }
        this.setLayoutParams(params);
        this.setOnClickListener(widgetClickListener);
        // The same listener object gets both clicks and raw touch events.
        this.setOnTouchListener(widgetClickListener);
        // Tracks layout so that containerWidth follows the bar's real width.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Held in a final local so the posted Runnable can add children to this bar.
        final RelativeLayout fullProgress = this;
        // A 4 px white track, inset 5 px on each side, spans the full width behind the thumb.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4);
        lineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lineParams.setMargins(5, 0, 5, 0);
        final View line = new View(context);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.WHITE);
        // thumb and thumbParams are fields declared further down without initialisers; this body
        // runs after any field initialiser, so these assignments are the values used.
        thumbParams = new RelativeLayout.LayoutParams(30, 30);
        // Only vertical centring is set; the horizontal place comes from leftMargin, 0 at first,
        // so the thumb starts at the left edge.
        thumbParams.addRule(RelativeLayout.CENTER_VERTICAL);
        thumb = new ImageView(context);
        thumb.setLayoutParams(thumbParams);
        thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        thumb.setImageDrawable(Drawables.progressThumb);
        // Must equal the 30 px width in thumbParams. It keeps the thumb's right edge inside the
        // bar at 100%.
        thumbWidth = 30;
        // The track and thumb are added through AppThreads.post, after the constructor returns.
        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                fullProgress.addView(line);
                fullProgress.addView(thumb);
            }
        });
    }

    @Override
    public final boolean isJustShown() {
        return justShown;
    }

    @Override
    public final void setJustShown(boolean justShown) {
        this.justShown = justShown;
    }

    private ImageView thumb;

    private RelativeLayout.LayoutParams thumbParams;

    private int containerWidth, thumbWidth, duration;

    public final void setDuration(int value) {
        // A new duration does not move the thumb until the next updateProgress call.
        this.duration = value;
    }

    // Moves the thumb along the bar in proportion to position / duration.
    public final void updateProgress(int position) {
        // Skipped until setDuration and the first non-zero layout have both run. A zero duration
        // would also divide by zero.
        if (duration == 0 || thumbWidth == 0 || containerWidth == 0) {
            return;
        }
        // Example: position 2500 of duration 10000 on a 330 px bar gives 0.25 × (330 − 30) = 75 px
        // left margin. intValue truncates fractions, and position is not clamped to duration.
        BigDecimal percent = new BigDecimal(position).divide(new BigDecimal(duration), 10, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal margin = new BigDecimal(containerWidth - thumbWidth).multiply(percent);
        // The margin is written into the params object the thumb already holds; setLayoutParams in
        // the posted Runnable is what requests a new layout.
        thumbParams.leftMargin = margin.intValue();
        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                thumb.setLayoutParams(thumbParams);
            }
        });
    }

    @Override
    public final void onGlobalLayout() {
        int w = getWidth();
        // A zero width from a pass before real layout is ignored, so the last real width is kept.
        if (w != 0) {
            if (containerWidth != w) {
                containerWidth = w;
            }
        }
    }

    /**
     * Listeners and the layout callback are removed at once; children are removed later through
     * AppThreads.post.
     */
    public final void release() {
        setOnClickListener(null);
        setOnTouchListener(null);
        // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener; it takes
        // the same listener instance that the constructor added.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                // removeAllViewsInLayout drops the track and thumb without requesting a new layout
                // pass.
                VideoProgressBar.this.removeAllViewsInLayout();
            }
        });
    }
}
