/*
 * Gives player views a shared visibility and just-shown flag contract.
 */
package com.ak.torch.videoplayer.controls;

public interface PlayerWidget {
    void setVisibility(int visibility);

    int getVisibility();

    boolean isJustShown();

    void setJustShown(boolean justShown);
}
