/*
 * Hands player events to a bridge object: dispatchEvent posts a Runnable through AppThreads that
 * calls invoke with method id 77601 followed by the event name, activity, view and two points, in
 * that order.
 */
package com.ak.torch.videoplayer;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.base.app.AppThreads;
import com.ak.torch.common.bridge.BridgeObject;

/**
 * 播放器事件发送器
 */
public final class PlayerEventSender {
    private BridgeObject bridge;

    public PlayerEventSender(BridgeObject bridge) {
        this.bridge = bridge;
    }

    public final void dispatchEvent(final String eventName, final Activity activity,
                                    final View view, final Point point1, final Point point2) {
        // With a null bridge the event is dropped; otherwise the arguments are captured as they
        // were at call time.
        if (bridge != null) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    bridge.invoke(77601, eventName, activity, view, point1, point2);
                }
            });
        }
    }
}
