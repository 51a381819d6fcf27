/*
 * Declares a lookup of a StrategyResult by ad position id, an existence check for one, and
 * release().
 */
package com.ak.torch.core.strategy;

import com.ak.torch.base.data.StrategyResult;

/** Chooses the platform that serves an ad position. */
public interface StrategyService {
    StrategyResult getStrategy(String adPosId);

    boolean hasStrategy(String adPosId);

    void release();
}
