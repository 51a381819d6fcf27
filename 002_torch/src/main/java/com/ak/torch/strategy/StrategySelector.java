/*
 * Decides once per instance how the items for a key are served: a ProportionalStrategyQueue when
 * any item has a nonzero weight, otherwise an OrderedStrategyQueue. The chosen queue is cached and
 * returned on every later getStrategy call.
 */
package com.ak.torch.strategy;

import com.ak.torch.strategy.model.StrategyItem;
import com.ak.torch.strategy.model.StrategyRepository;

import java.util.List;

/**
 * 策略选择器与切换器
 */
final class StrategySelector {
    private StrategyQueue strategy;
    private StrategyRepository source;
    private String key;

    public StrategySelector(String key, StrategyRepository source) {
        this.key = key;
        this.source = source;
    }

    public final boolean hasProportion() {
        // The repository is read again on each call, so the answer can differ from the queue type
        // that getStrategy has already cached.
        List<StrategyItem> entry = source.getByKey(key);
        for (StrategyItem item : entry) {
            if (item.getWeight() != 0) {
                return true;
            }
        }
        return false;
    }

    public final StrategyQueue getStrategy() {
        if (strategy == null) {
            if (hasProportion()) {
                strategy = new ProportionalStrategyQueue(key, source);
            } else {
                strategy = new OrderedStrategyQueue(key, source);
            }
        }
        return strategy;
    }
}
