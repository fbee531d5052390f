/*
 * Request holding subject, book and knowledge ids; the three-argument constructor sets all of
 * them, and the empty one leaves each at 0.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqLearnLog {
    public int subject_id;
    public int book_id;
    public int knowledge_id;

    public ReqLearnLog(int subject_id, int book_id, int knowledge_id) {
        this.subject_id = subject_id;
        this.book_id = book_id;
        this.knowledge_id = knowledge_id;
    }

    public ReqLearnLog() {
    }
}
