/*
 * Strings TaskNodes into a pipeline. Each appended node is attached with then to the previous last
 * node, so one node's output becomes the next node's input, and cancel reaches every node in the
 * list.
 */
package com.baidu.ar.task;

import java.util.ArrayList;
import java.util.List;

public class TaskChain implements TaskHandle {
    private List<TaskNode<?, ?>> tasks;

    public <InT, OutT> TaskChain(TaskNode<InT, OutT> task) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }

        append(task);
    }

    /**
     * The first node is submitted before the chain exists, so it may already be done when nodes
     * are appended; in that case then replays its stored result or error.
     */
    public static <InT, OutT> TaskHandle start(TaskNode<InT, OutT> task, InT in) {
        task.submit(in);
        return new TaskChain(task);
    }

    @Override
    public void cancel() {
        for (TaskNode<?, ?> task : tasks) {
            task.cancel();
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public TaskHandle append(TaskNode<?, ?> task) {
        // The first node has no predecessor to link to.
        if (!tasks.isEmpty()) {
            ((TaskNode) tasks.get(tasks.size() - 1))
                    .then(task);
        }
        tasks.add(task);

        return this;
    }
}
