/*
 * Request holding subject, book, version and grade ids, each 0 until set.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqLearn {
    public int subject_id;
    public int book_id;
    public int version_id;
    public int grade_id;
}
