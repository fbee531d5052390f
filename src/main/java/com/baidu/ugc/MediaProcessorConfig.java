/*
 * Defines a shared string constant for face beautification.
 */
package com.baidu.ugc;

public class MediaProcessorConfig {
    /**
     * 美颜
     */
    public  static final String FACE_BEAUTIFICATION = "face_beautification";
}
