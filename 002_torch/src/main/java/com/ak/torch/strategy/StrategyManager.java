/*
 * Hands out one ad-platform strategy per call for an ad position and caps use by counting
 * requestCount against SdkConfig.maxRetryCount. The first call builds a StrategySelector for its
 * adPosId and reuses it afterwards, so later calls draw from the same queue whatever id they pass.
 * Each hit becomes a StrategyResult, with the channel name looked up from the repository's channel
 * list.
 */
package com.ak.torch.strategy;

import com.ak.base.log.Logger;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.data.StrategyResult;
import com.ak.torch.core.strategy.StrategyService;
import com.ak.torch.strategy.model.StrategyEntry;
import com.ak.torch.strategy.model.StrategyItem;
import com.ak.torch.strategy.model.StrategyRepository;

import java.util.HashMap;
import java.util.List;

/**
 * 描述: 流量分配功能模块
 */
public final class StrategyManager implements StrategyService {
    private int requestCount = 0;
    private StrategyRepository source;
    private StrategySelector selector;
    private HashMap<Integer, String> idToName;

    public StrategyManager() {
        this.source = new StrategyRepository();
    }

    /**
     * 策略模块：流量单元选择接口
     *
     * @param adPosId 逻辑广告位ID
     * @return : StrategyResult 触点对象，为空代表没有合适的策略
     */
    @Override
    public final StrategyResult getStrategy(String adPosId) {
        // requestCount rises even when no item is found, and only release lowers it, so each call
        // must be paired with a release; e.g. with a limit of 3, a fourth call made before any
        // release returns null.
        if (requestCount < SdkConfig.maxRetryCount) {
            requestCount++;
            if (selector == null) {
                selector = new StrategySelector(adPosId, source);
            }
            StrategyQueue queue = selector.getStrategy();
            StrategyItem item = queue.next();
            StrategyResult result = new StrategyResult();
            if (item != null) {
                result.setPlId(item.getPlId());
                int channelId = item.getChannelId();
                // The id-to-name map is filled from getAll on the first hit and never refreshed;
                // an unknown channelId gives a null name.
                if (idToName == null) {
                    idToName = new HashMap<>();
                    List<StrategyEntry> entry = source.getAll();
                    for (StrategyEntry channel : entry) {
                        idToName.put(channel.getId(), channel.getName());
                    }
                }
                result.setName(idToName.get(channelId));
                result.setChannelId(item.getChannelId());
                result.setAdSpaceId(item.getAdSpaceId());
                Logger.debug("strategy return, is isProportion:" + selector.hasProportion() + " ,plId:" + result.getPlId() + " ,torchSpaceId:" + item.getTorchSpaceId());
                return result;
            }
            Logger.debug("策略模块各广告平台未命中");
        } else {
            Logger.debug("策略模块请求次数超过限制:" + SdkConfig.maxRetryCount);
        }
        return null;
    }

    @Override
    public final boolean hasStrategy(String adSpotId) {
        List<StrategyItem> entry = source.getByKey(adSpotId);
        // getByKey must return a non-null list for the given id.
        if (entry.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void release() {
        requestCount--;
    }
}
