/*
 * Its return value becomes the result of the handle that continueWith returned.
 */
package com.ak.task.core;

import com.ak.exec.TaskExecutor;

/** Continuation of a task started with TaskExecutor.run: gets the finished task's handle. */
public interface TaskCallback {
    Object then(TaskExecutor task) throws Exception;
}
