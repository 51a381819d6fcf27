/*
 * An immutable id and name pair; only classes in this package, such as StrategyRepository, can
 * create one.
 */
package com.ak.torch.strategy.model;

/** One ad platform (channel): its id and name. */
public final class StrategyEntry {
    private final int id;
    private final String name;

    StrategyEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
