package com.ak.torch.core.loader.splash;

/** Prepares splash ads at start-up; offline splash polling starts with the plak loaders. */
public final class SplashLoader {
    private SplashLoader() {
    }

    public static void prepare() {
    }
}
