/*
 * Groups a list of RspVideoDownEntity items with a long timestamp, both held in public fields.
 */
package com.pelbelor.qiaokao.aphone.me.event;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;

import java.util.List;

public class VideoDownInfo {
    public List<RspVideoDownEntity> videoDownList;
    public long timestamp;
}
