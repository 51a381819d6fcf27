/*
 * The base of the interstitial and reward loader interfaces: loadAds starts the work and destroy
 * ends it.
 */
package com.ak.torch.core.loader;

/** A public ad loader: loads its ads, and is destroyed when the host is done. */
public interface IAdLoader {
    void loadAds();

    void destroy();
}
