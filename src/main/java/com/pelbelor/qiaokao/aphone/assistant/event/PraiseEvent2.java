package com.pelbelor.qiaokao.aphone.assistant.event;

/**
 * Posted when the like state of a dynamic's video changes; receivers match on dynamicId.
 */
public class PraiseEvent2 {
    public int isPraise;
    public int dynamicId;
    public int praiseCount;

    /**
     * This is PraiseEvent without taskVideoId, so a real dynamicId is always needed.
     */
    public PraiseEvent2(int isPraise, int dynamicId, int praiseCount) {
        this.isPraise = isPraise;
        this.dynamicId = dynamicId;
        this.praiseCount = praiseCount;
    }
}
