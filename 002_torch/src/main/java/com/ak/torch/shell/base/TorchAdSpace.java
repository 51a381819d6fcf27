/*
 * Holds a space id fixed at construction, an ad count read through getmAdNum, and a list of width
 * and height pairs added by addAdSize.
 */
package com.ak.torch.shell.base;

import java.util.ArrayList;
import java.util.List;

/** An ad space the host app asks ads for: its id, how many ads, and the sizes it can show. */
public class TorchAdSpace {
    private final String mAdSpaceId;
    private int mAdNum;
    private final List<int[]> sizes = new ArrayList<>();

    public TorchAdSpace(String adSpaceId) {
        mAdSpaceId = adSpaceId;
    }

    public String getmAdSpaceId() {
        return mAdSpaceId;
    }

    /** 0 when the host did not set a count. */
    public int getmAdNum() {
        return mAdNum;
    }

    public void addAdSize(int width, int height) {
        // Each size is stored as a two-element array, width first; repeated sizes are kept.
        sizes.add(new int[] {width, height});
    }
}
