/*
 * Adds to IAdLoader a readiness query and show() for an interstitial.
 */
package com.ak.torch.core.loader.view.interstitial;

import com.ak.torch.core.loader.IAdLoader;

/** The interstitial loader: an ad is ready to show, and shows. */
public interface TorchRenderInterstitialAdLoader extends IAdLoader {
    boolean isReady();

    void show();
}
