/*
 * Viewer count of a live session plus a list of student info entries.
 */
package com.pelbelor.qiaokao.aphone.live.entity;

import java.util.List;

public class LiveStudentsListEntity {

    public int viewer_count;
    public List<StudentInfoListBean> student_info_list;
}
