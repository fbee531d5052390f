/*
 * Wraps a single DetectorType, fixed when the object is constructed.
 */
package com.baidu.ar.detect;

/**
 *  识别检测器所需的基本参数。
 */
public class DetectorConfig {
    private DetectorType detectorType;

    public DetectorConfig(DetectorType detectorType) {
        this.detectorType = detectorType;
    }
}
