package com.baidu.ar.detect;

/**
 * 所有识别检测器的枚举类
 * 
 */
public enum DetectorType {
    /**
     * 2D跟踪
     */
    TRACK2D,
    /**
     * 以图识别
     */
    RECG,
    /**
     * 分割
     */
    SEG,
    /**
     * SLAM（3D跟踪）
     */
    SLAM,
    /**
     * 手势识别
     */
    GESTURE,
    /**
     * 人脸识别
     */
    FACE,
    /**
     * Has no description comment, unlike the other entries.
     */
    STRETCH,
    /**
     * 人体识别
     */
    POSE,
    /**
     * 以图识别云端版本
     */
    CLOUD,
    /**
     * logo识别
     */
    LOGO
}
