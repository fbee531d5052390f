package com.pelbelor.qiaokao.aphone.learn.event;

/**
 * Posted when the practice page asks for the knowledge point after knowledgeId of a subject, so
 * the subject's learn page can open it.
 */
public class NextKnowledgeEvent {
    /**
     * subjectId tells which subject's learn page should open the next point.
     */
    public int subjectId;
    public int knowledgeId;
    public int resPackId;

    /**
     * knowledgeId is the point the next one is counted from.
     */
    public NextKnowledgeEvent(int subjectId, int knowledgeId, int resPackId) {
        this.subjectId = subjectId;
        this.knowledgeId = knowledgeId;
        this.resPackId = resPackId;
    }
}
