/*
 * Holds one persisted polling configuration per offline splash ad space and computes when the next
 * offline fetch should run. getConfig creates a PollingConfig the first time an id is used and
 * returns that same object afterwards. Each PollingConfig keeps the interval, start offset and
 * last request time in a prefs file named after the id, under keys that also carry the id.
 */
package com.ak.torch.plak.offline;

import com.ak.base.io.PrefsFile;
import com.ak.base.log.Logger;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.core.task.cloud.CloudSwitchCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线开屏请求配置,各个开屏id配置单独生成
 */
public final class SplashConfigHolder {

    /**
     * Entries are added on first use of an id and never removed.
     */
    private Map<String, PollingConfig> configs = new HashMap<>();

    public static SplashConfigHolder getInstance() {
        return instance;
    }

    private static SplashConfigHolder instance = new SplashConfigHolder();

    private SplashConfigHolder() {
    }


    public PollingConfig getConfig(String adSpaceId) {
        if (configs.containsKey(adSpaceId)) {
            return configs.get(adSpaceId);
        } else {
            PollingConfig p = new PollingConfig(adSpaceId);
            configs.put(adSpaceId, p);
            return p;
        }
    }

    public final class PollingConfig extends PrefsFile {

        private String adSpaceId;

        public PollingConfig(String adSpaceId) {
            super(StoragePaths.getSharedDir(), "splash_conf_" + adSpaceId);
            this.adSpaceId = adSpaceId;
        }

        /**
         * Stores seconds, because getPollingInterval multiplies the stored value by 1000;
         * setPollingStart also stores seconds.
         */
        public final void setPollingInterval(int interval) {
            putInt("polling_interval_" + adSpaceId, interval);
            save();
        }


        public final void setPollingStart(int start) {
            putInt("polling_start_" + adSpaceId, start);
            save();
        }

        /**
         * 获取请求间隔毫秒数,默认4小时
         */
        public final long getPollingInterval() {
            // A stored positive value is in seconds: 600 gives 600000 ms. A missing or
            // non-positive value falls back to the cloud switch offline_interval in hours, then to
            // 4 hours, which gives 14400000 ms.
            int interval = getInt("polling_interval_" + adSpaceId, -1);
            Logger.log("getPollingInterval:" + interval + "    polling_interval_" + adSpaceId);
            if (interval <= 0) {
                interval = CloudSwitchCache.getInt("offline_interval", 4);
                if (interval <= 0) {
                    interval = 4;
                }
                return interval * 3600L * 1000;
            }
            return interval * 1000L;
        }

        /**
         * 获取距下次请求的延迟毫秒数
         */
        public final long getNextDelay() {
            long lastRequestTime = getLong("last_req_time_" + adSpaceId);

            //计算出轮询开始时间段
            long today_begin = DateUtils.parseDate("yyyyMMdd", DateUtils.formatDate("yyyyMMdd", 0));
            long nowMillis = DateUtils.now();

            // With the default start of 30 s and a last request from before today: at 00:00:10 the
            // delay is 20 s, until 00:00:30; at 09:00 it is 30 s.
            if (lastRequestTime < today_begin) {
                //昨日数据，等到轮训开始时间后再开始

                if (nowMillis > today_begin + getPollingStartMillis()) {
                    //超过了轮询时间段   轮询时间段之内 就可以请求了
                    return 30 * 1000;
                } else {
                    //还没到今日轮询开始时间
                    return (today_begin + getPollingStartMillis()) - nowMillis;
                }

            } else {
                //今日数据，已经请求过了
                long nextRequestTime = lastRequestTime + getPollingInterval();
                long tomorrow_begin = DateUtils.parseDate("yyyyMMdd", DateUtils.formatDate("yyyyMMdd", 1));
                if (nextRequestTime > tomorrow_begin) {
                    //已经是明天的请求
                    return (tomorrow_begin + getPollingStartMillis()) - nowMillis;
                } else if (nextRequestTime < nowMillis) {
                    //已经到了请求时间,再等一个30s
                    return  30 * 1000;
                } else {
                    //刚好还在今日
                    return nextRequestTime - nowMillis;
                }
            }

        }

        private long getPollingStartMillis() {
            // Defaults to 30 seconds after midnight.
            int s = getInt("polling_start_" + adSpaceId, 30);
            return s * 1000L;
        }

        public final void recordRequestTime() {
            // getNextDelay reads this time to tell today's requests from older ones.
            putLong("last_req_time_" + adSpaceId, DateUtils.now());
            save();
        }
    }
}
