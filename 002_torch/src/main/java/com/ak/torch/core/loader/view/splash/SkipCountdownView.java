/*
 * A round "跳过" badge in the top-right corner that shows remaining seconds and calls its
 * CountdownListener once, either when tapped or when its own timer runs out. The two-argument
 * constructor starts a java.util.Timer that ticks every second, counting from 5 down to 0 on the
 * timer thread. The byte overload starts no timer and relies on setCountdown being called from
 * outside. Text updates are posted to the UI thread, and finishCountdown is synchronized and
 * clears the listener, so the timer thread and a tap can deliver the finish only once.
 */
package com.ak.torch.core.loader.view.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppThreads;
import com.ak.base.utils.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class SkipCountdownView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set to null after the first finish, which makes any later finishCountdown call a no-op.
     */
    private CountdownListener listener;

    private TextView countdownText;
    private Timer timer;

    /**
     * Synchronized because both the timer thread and the UI click thread may call it.
     */
    private synchronized void finishCountdown() {
        if (listener != null) {
            listener.onCountdownFinished();
            listener = null;
        }
    }

    public interface CountdownListener {
        void onCountdownFinished();
    }

    /**
     * The timer fires at once and then every 1000 ms.
     */
    public SkipCountdownView(final Context context, CountdownListener countDownListener) {
        super(context);
        listener = countDownListener;

        timer = new Timer();
        timer.schedule(new CountdownTask(this), 0, 1000);
        initViews();
        setOnClickListener(this);
    }

    /**
     * No timer is created here, so timer stays null and only a tap or an outside caller ends the
     * countdown.
     */
    public SkipCountdownView(final Context context, CountdownListener countDownListener, byte clickSkip) {
        super(context);
        initViews();
        listener = countDownListener;
        setOnClickListener(this);
    }

    static final class CountdownTask extends TimerTask {
        private WeakReference<SkipCountdownView> viewRef;
        /**
         * Counting down from 5, the ticks show 5, 4, 3, 2 and 1. On the sixth tick, about five
         * seconds after start, second is 0: both timer and task are cancelled, the listener is
         * finished, and "0" is shown.
         */
        private int second;

        CountdownTask(SkipCountdownView skipView) {
            viewRef = new WeakReference<>(skipView);
            second = 5;
        }

        @Override
        public final void run() {
            // A weak reference means a pending tick does not keep the view alive; once the view is
            // collected, the task cancels itself.
            SkipCountdownView skipView = viewRef.get();
            if (skipView != null) {
                if (second == 0) {
                    this.cancel();
                    skipView.timer.cancel();
                    skipView.finishCountdown();
                }
                skipView.showText(second-- + "");
            } else {
                this.cancel();
            }
        }
    }

    private void initViews() {
        countdownText = new TextView(getContext());
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(15f);
        countdownText.setGravity(Gravity.CENTER);
        addView(countdownText);

        setGravity(Gravity.CENTER);
        // A 60 dp square, pinned to the parent's right edge with 15 dp top and right margins.
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dpToPx(60), DensityUtil.dpToPx(60));
        layoutParams.setMargins(0, DensityUtil.dpToPx(15), DensityUtil.dpToPx(15), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(layoutParams);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B1858585"));
        // At usual densities the radius is far above half the side, which rounds the square into a
        // circle.
        background.setCornerRadius(255f);
        setBackgroundDrawable(background);
    }

    public final void setCountdown(int second) {
        showText(String.valueOf(second));
    }

    /**
     * Posted to the UI thread because timer ticks arrive on the Timer's background thread.
     */
    private void showText(final String text) {
        AppThreads.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                countdownText.setText("跳过" + '\n' + text + "s");
            }
        });
    }

    @Override
    public final void onClick(View v) {
        // timer is null for the byte overload, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        finishCountdown();
    }
}
