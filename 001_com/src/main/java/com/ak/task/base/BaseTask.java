/*
 * A Callable with a name and priority. TaskExecutor.execute(BaseTask) runs it on the shared pool,
 * sends any exception from call to the exception callback, and ignores the priority.
 */
package com.ak.task.base;

import java.util.concurrent.Callable;

/** A named background job whose result a continuation may read (TaskExecutor.run). */
public abstract class BaseTask implements Callable<Object> {
    private final String name;
    private final int priority;

    public BaseTask(String name, int priority) {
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
    public abstract Object call() throws Exception;
}
