/*
 * Declares a single method that returns the StrategyResult list of platforms that may serve ads.
 */
package com.ak.torch.core.provider;

import com.ak.torch.base.data.StrategyResult;

import java.util.List;

/** The platforms that may serve ads on this device. */
public interface StrategySource {
    List<StrategyResult> getStrategies();
}
