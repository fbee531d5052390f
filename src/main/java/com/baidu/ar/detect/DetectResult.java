/*
 * Immutable pair of a detector name and a success flag, handed to onSetup and onRelease callbacks
 * such as those DetectorManager logs.
 */
package com.baidu.ar.detect;

/**
 * 识别检测器算法检测结果类。
 * 
 */
public class DetectResult {
    private String name;

    private boolean success;

    public DetectResult(String name, boolean success) {
        this.name = name;
        this.success = success;
    }

    public String getName() {
        return name;
    }


    public boolean isSuccess() {
        return success;
    }
}
