/*
 * Forwards a player close to a bridge object by posting, through AppThreads, a single invoke with
 * method id 77602 and no arguments; a null bridge sends nothing.
 */
package com.ak.torch.videoplayer;

import com.ak.base.app.AppThreads;
import com.ak.torch.common.bridge.BridgeObject;

public final class PlayerCloseSender {
    private BridgeObject bridge;

    public PlayerCloseSender(BridgeObject bridge) {
        this.bridge = bridge;
    }

    public final void dispatchClose() {
        if (bridge != null) {
            AppThreads.post(new Runnable() {
                @Override
                public void run() {
                    bridge.invoke(77602);
                }
            });
        }
    }
}
