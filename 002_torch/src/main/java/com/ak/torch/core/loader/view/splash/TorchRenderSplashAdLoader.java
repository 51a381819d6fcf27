/*
 * A loader contract for rendered splash ads: chainable setters for title, description and sound,
 * plus isLinked and the built splash view.
 */
package com.ak.torch.core.loader.view.splash;

import android.view.View;

import com.ak.torch.core.loader.IAdLoader;

public interface TorchRenderSplashAdLoader extends IAdLoader {
    TorchRenderSplashAdLoader setTitle(String title);

    TorchRenderSplashAdLoader setDesc(String desc);

    TorchRenderSplashAdLoader setSound(boolean isSound);

    boolean isLinked();

    View getSplashView();
}
