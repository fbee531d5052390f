/*
 * Holds a total count and one list of RspVideoPlay. The constructor stores the given list
 * reference without copying it.
 */
package com.pelbelor.qiaokao.aphone.subscribe.event;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;

import java.util.List;

public class VideoPage {
    public VideoPage(int total, List<RspVideoPlay> videos) {
        this.total = total;
        this.videos = videos;
    }

    public int total;
    public List<RspVideoPlay> videos;
}
