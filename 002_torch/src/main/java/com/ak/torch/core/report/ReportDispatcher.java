/*
 * Offers one static dispatch entry that accepts any arguments and always returns null.
 */
package com.ak.torch.core.report;

/** The shell's passthrough into the reporting core; it carries no command yet. */
public final class ReportDispatcher {
    private ReportDispatcher() {
    }

    public static Object dispatch(Object... args) {
        return null;
    }
}
