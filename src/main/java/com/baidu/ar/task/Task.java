package com.baidu.ar.task;

/**
 * A unit of asynchronous work taking InT and producing OutT; it can be cancelled.
 */
public interface Task<InT, OutT> {

    /**
     * Stops this one task; a TaskHandle cancels a whole chain.
     */
    void cancel();
}
