/*
 * Lifecycle contract for detectors; DetectorManager uses getName as the key for each detector's
 * callback.
 */
package com.baidu.ar.detect;

/**
 * 识别检测器接口。
 */
public interface Detector {
    void setup(DetectorCallback callback);

    String getName();

    void release();
}
