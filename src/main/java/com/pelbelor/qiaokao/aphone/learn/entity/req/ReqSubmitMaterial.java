/*
 * Request pairing subject, version, grade and book ids with the grade, version and book names; the
 * names stay null until assigned.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqSubmitMaterial {
    public int subject_id;
    public int version_id;
    public int grade_id;
    public int book_id;
    public String grade_name;
    public String version_name;
    public String book_name;
}
