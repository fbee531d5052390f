/*
 * A third holder of the same pair, a total and an RspVideoPlay list, with the list stored by
 * reference.
 */
package com.pelbelor.qiaokao.aphone.subscribe.event;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;

import java.util.List;

public class VideoPageItem {
    public int total;
    public List<RspVideoPlay> videos;

    public VideoPageItem(int total, List<RspVideoPlay> videos) {
        this.total = total;
        this.videos = videos;
    }
}
