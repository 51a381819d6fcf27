/*
 * A single entry point that takes a numeric command id and free arguments.
 */
package com.ak.torch.common.bridge;

/** An object the shell talks to by command ids. */
public interface BridgeObject {
    Object invoke(int id, Object... args);
}
