package com.pelbelor.qiaokao.aphone.assistant.event;

/**
 * Posted when a video is liked or unliked from a single-video page. Receivers match on
 * dynamicId when it is positive, otherwise on taskVideoId.
 */
public class PraiseEvent {
    public int isPraise;
    public int dynamicId;
    public int praiseCount;
    public int taskVideoId;

    /**
     * Pass a dynamicId of zero or less to make receivers match on taskVideoId instead.
     */
    public PraiseEvent(int isPraise, int dynamicId, int praiseCount, int taskVideoId) {
        this.isPraise = isPraise;
        this.dynamicId = dynamicId;
        this.praiseCount = praiseCount;
        this.taskVideoId = taskVideoId;
    }
}
