package com.baidu.mobads;

/** Stand-in for Baidu's ad SDK (an ad service, not served): the ad formats. */
public enum AdSize {
    Banner
}
