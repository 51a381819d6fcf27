/*
 * Lists each channel from StrategyRepository as a StrategyResult carrying its name and id.
 * Channels 4, 5 and 7 are included only when the device brand matches the brand string tied to
 * that id in matchesVendor. Results follow repository order, and a new list is built on each call.
 */
package com.ak.torch.strategy;

import com.ak.base.utils.DeviceUtils;
import com.ak.torch.base.data.StrategyResult;
import com.ak.torch.core.provider.StrategySource;
import com.ak.torch.strategy.model.StrategyEntry;
import com.ak.torch.strategy.model.StrategyRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述：按设备厂商过滤渠道
 */
public final class ChannelStrategyProvider implements StrategySource {
    /**
     * Created once in the constructor and read on every getStrategies call.
     */
    private StrategyRepository repository;

    public ChannelStrategyProvider() {
        repository = new StrategyRepository();
    }

    @Override
    public final List<StrategyResult> getStrategies() {
        List<StrategyResult> list = new ArrayList<>();
        Iterator iterator = repository.getAll().iterator();
        while (iterator.hasNext()) {
            StrategyEntry channel = (StrategyEntry) iterator.next();
            // Ids 4, 5 and 7 are tied to a brand; any other id is kept unconditionally. The three
            // brand cases build the same result as the default case and differ only in the vendor
            // check.
            switch (channel.getId()) {
                case 4:
                    if (matchesVendor(4)) {
                        StrategyResult result = new StrategyResult();
                        result.setName(channel.getName());
                        result.setChannelId(channel.getId());
                        list.add(result);
                    }
                    break;
                case 5:
                    if (matchesVendor(5)) {
                        StrategyResult result = new StrategyResult();
                        result.setName(channel.getName());
                        result.setChannelId(channel.getId());
                        list.add(result);
                    }
                    break;
                case 7:
                    if (matchesVendor(7)) {
                        StrategyResult result = new StrategyResult();
                        result.setName(channel.getName());
                        result.setChannelId(channel.getId());
                        list.add(result);
                    }
                    break;
                // E.g. on a device whose brand matches id 5's string, channel 5 and all channels
                // with other ids are returned, while 4 and 7 are dropped.
                default:
                    StrategyResult result = new StrategyResult();
                    result.setName(channel.getName());
                    result.setChannelId(channel.getId());
                    list.add(result);
                    break;
            }
        }
        return list;
    }

    private static boolean matchesVendor(int vendor) {
        String deviceVendor = DeviceUtils.getBrand();
        // The brand is read on every call and compared ignoring case, so it must not be null. An
        // id with no brand case gives false, although getStrategies only passes 4, 5 or 7.
        switch (vendor) {
            case 4:
                return deviceVendor.equalsIgnoreCase("OPPO");
            case 5:
                return deviceVendor.equalsIgnoreCase("xiaomi");
            case 7:
                return deviceVendor.equalsIgnoreCase("vivo");
            default:
                break;
        }
        return false;
    }
}
