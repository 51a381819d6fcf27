/*
 * A plug-in module reports its version and its type, each type being a distinct bit, and is set up
 * through init.
 */
package com.ak.torch.base.module;

/**
 * An optional plug-in module; implementations have a public no-arg constructor. Types: 2 union,
 * 4 feed, 8 draw, 16 GDT, 32 OPPO, 64 Xiaomi, 128 vivo, 256 ADX, 512 TT.
 */
public interface TorchModule {
    String getVersion();

    int getType();

    void init();
}
