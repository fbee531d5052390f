/*
 * One student's avatar URL, real name and numeric id.
 */
package com.pelbelor.qiaokao.aphone.live.entity;

public class StudentInfoListBean {

    public String avatar_url;
    public String real_name;
    public int student_id;
}
