/*
 * Stand-in for the DuMix AR SDK's frame-cache query (com.baidu.ar.arplay.core.filter.OnNeedCacheFrameListener),
 * not served by the registry: asked per frame whether the frame must be kept for a detector.
 */
package com.baidu.ar.arplay.core.filter;

public interface OnNeedCacheFrameListener {
    boolean isNeedCacheFrame(long frameId);
}
