package com.baidu.ar.task;

/**
 * A running chain of tasks: more nodes can be appended after the last, and cancel reaches all.
 */
public interface TaskHandle {

    void cancel();

    /**
     * Returns a TaskHandle, so appends can be chained in one expression.
     */
    TaskHandle append(TaskNode<?, ?> task);
}
