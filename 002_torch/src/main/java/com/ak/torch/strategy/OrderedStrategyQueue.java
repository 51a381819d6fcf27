/*
 * Serves the strategy items for one key, one at a time, in descending weight order. The items are
 * read and sorted once in the constructor. next removes the head, so each item is returned once,
 * and after that the queue is empty and returns null.
 */
package com.ak.torch.strategy;

import com.ak.torch.strategy.model.StrategyItem;
import com.ak.torch.strategy.model.StrategyRepository;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * 功能描述：按优先级返回触发策略列表
 */
final class OrderedStrategyQueue implements StrategyQueue {
    private Queue<StrategyItem> queue;
    private StrategyRepository source;
    private String key;

    public OrderedStrategyQueue(String key, StrategyRepository source) {
        this.key = key;
        this.source = source;
        this.load();
    }

    /**
     * 加载并排序策略列表
     */
    private void load() {
        // Only the constructor calls load, and queue is always null at that point, so loading
        // happens exactly once.
        if (this.queue == null || this.queue.size() <= 0) {
            this.queue = new ArrayDeque<>();
            List<StrategyItem> entry = source.getByKey(key);
            // StrategySelector uses this class only when every weight is 0; Collections.sort is
            // stable, so repository order is then kept. The list returned by getByKey is sorted in
            // place.
            Collections.sort(entry, new Comparator<StrategyItem>() {
                @Override
                public int compare(StrategyItem o1, StrategyItem o2) {
                    return o2.getWeight() - o1.getWeight();
                }
            });
            Iterator iterator = entry.iterator();
            while (iterator.hasNext()) {
                StrategyItem item = (StrategyItem) iterator.next();
                this.queue.offer(item);
            }
        }
    }

    @Override
    public final StrategyItem next() {
        return queue.poll();
    }
}
