/*
 * A Runnable with a name and priority. TaskExecutor's player queue runs these on one thread in
 * submission order and never consults the priority.
 */
package com.ak.exec.task;

/** A named piece of player work, run in submission order by TaskExecutor.execute(PlayerTask). */
public abstract class PlayerTask implements Runnable {
    private final String name;
    private final int priority;

    public PlayerTask(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public abstract void run();
}
