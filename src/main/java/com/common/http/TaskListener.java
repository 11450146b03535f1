/*
 * Callbacks that HttpTask posts on the main thread when a task starts and finishes.
 */
package com.common.http;

/**
 * 任务工具类监听事件
 */

public interface TaskListener {
    void taskStarted(TaskType type);
    void taskFinished(TaskType type, Object result, boolean old);
    void taskIsCanceled(TaskType type);
}
