/*
 * Lists the optional modules to look up; the list here is empty.
 */
package com.ak.torch.base.module;

/** Class names of the optional modules ModuleLoader looks for; this build ships none. */
final class ModuleRegistry {
    static final String[] MODULE_CLASS_NAMES = {};

    private ModuleRegistry() {
    }
}
