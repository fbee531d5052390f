/*
 * Callback that receives LiveBezierPointEntity points, with an optional start time in
 * milliseconds.
 */
package com.pelbelor.livelib.view2;

import com.pelbelor.livelib.entity.LiveBezierPointEntity;

public interface BezierPointCallback {
    /**
     * 添加一个点
     */
    void onPoint(LiveBezierPointEntity point);

    /**
     * 添加一个点的同时指定出现的时间
     */
    void onTimedPoint(LiveBezierPointEntity point, long startMs);
}
