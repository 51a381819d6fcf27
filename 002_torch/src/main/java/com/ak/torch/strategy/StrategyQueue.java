/*
 * Yields one StrategyItem per call, so platforms can be tried in turn.
 */
package com.ak.torch.strategy;

import com.ak.torch.strategy.model.StrategyItem;

/** The order in which an ad position's platforms are tried; next() is null when none is left. */
interface StrategyQueue {
    StrategyItem next();
}
