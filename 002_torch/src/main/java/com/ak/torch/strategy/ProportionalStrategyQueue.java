/*
 * For one key, picks the highest-weight item whose share of today's selections is still at or
 * below its share of the total weight, with DailyCounter holding the counts across calls. load
 * keeps only positive-weight items, sorted heaviest first, and sums their weights into
 * totalWeight. next walks the queue, adds the chosen item to the counters for the key and for the
 * key plus plId, and puts the visited items back at the tail.
 */
package com.ak.torch.strategy;

import com.ak.base.log.Logger;
import com.ak.torch.strategy.model.StrategyItem;
import com.ak.torch.strategy.model.StrategyRepository;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * 功能描述：按权重返回触发策略
 */
public final class ProportionalStrategyQueue implements StrategyQueue {
    private Queue<StrategyItem> queue;
    private StrategyRepository source;
    private String key;
    /**
     * Sum of the positive weights only; set once by load, which runs once from the constructor.
     */
    private double totalWeight = 0;

    public ProportionalStrategyQueue(String key, StrategyRepository source) {
        this.key = key;
        this.source = source;
        this.load();
    }

    /**
     * 加载列表并更新总权重
     */
    private void load() {
        queue = new ArrayDeque<>();
        List<StrategyItem> entry = source.getByKey(key);
        if (entry == null) {
            entry = new ArrayList<>();
        }
        Collections.sort(entry, new Comparator<StrategyItem>() {
            @Override
            public int compare(StrategyItem o1, StrategyItem o2) {
                return o2.getWeight() - o1.getWeight();
            }
        });
        Iterator iterator = entry.iterator();
        while (iterator.hasNext()) {
            StrategyItem item = (StrategyItem) iterator.next();
            // Items with zero or negative weight are dropped here and can never be selected.
            if (item.getWeight() > 0) {
                totalWeight += item.getWeight();
                queue.offer(item);
            }
        }
    }

    @Override
    public final StrategyItem next() {
        StrategyItem selected = null;
        Queue<StrategyItem> tempQueue = new ArrayDeque<>();
        try {
            while (!queue.isEmpty()) {
                StrategyItem item = queue.poll();
                tempQueue.offer(item);
                if (counterService(item)) {
                    selected = item;
                    // 计数
                    if (selected != null) {
                        DailyCounter.getInstance().increment(key);
                        String plId = selected.getPlId();
                        DailyCounter.getInstance().increment(key + plId);
                    }
                    break;
                }
            }
            // Visited items go back after the unvisited ones, e.g. [A, B] with A chosen becomes
            // [B, A]; when nothing qualifies, every item was visited, the order stays the same and
            // null is returned.
            queue.addAll(tempQueue);
            return selected;
        } catch (Throwable e) {
            Logger.debug("按流量分配出现异常");
            Logger.error(e);
        }
        return selected;
    }

    /**
     * 当前平台今日的占比未超过其权重占比时可选中
     */
    private boolean counterService(StrategyItem item) {
        double totalNum = DailyCounter.getInstance().getCount(key);
        double platformNum;
        if (totalNum == 0) {
            platformNum = 0;
        } else {
            String plId = item.getPlId();
            platformNum = DailyCounter.getInstance().getCount(key + plId) / totalNum;
        }
        // E.g. weights A=3 and B=1 give totalWeight 4. At the start of a day the total is 0, so A,
        // the first item, is chosen. On the next call A's share is 1/1 = 1.0 > 0.75, so A is
        // skipped and B (0/1 <= 0.25) is chosen.
        return platformNum <= item.getWeight() / totalWeight;
    }
}
