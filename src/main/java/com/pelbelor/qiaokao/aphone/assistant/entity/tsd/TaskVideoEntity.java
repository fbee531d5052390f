/*
 * Holds one task video record as a row of the xUtils table TaskVideoTable, keeping ids, audit and
 * upload counts, image, audio and trace URLs, names and timestamps in public fields, and can be
 * serialized or copied with clone.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.tsd;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Description: 任务视频的视频实体
 */
@Table(name = "TaskVideoTable")
public class TaskVideoEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @Id
    public int id;

    public long db_id;//视频id
    public long user_id;//用户id
    public long audio_id;//音频id
    public long task_video_id;
    public long task_id;
    public String mac_address;
    public long recording_time;
    public int type;

    public String name;
    public String subject_name;
    public String module_name;
    public String module_des;
    public int term;
    public int status;
    public int audit_count;
    public int pass_count;
    public int no_pass_count;
    public String answer_image_url;
    public String ques_image_url;
    public String audio_url;
    public String trace_url;
    public long add_time;
    public long allocate_time;
    public long audit_time;
    public String cover_img_url;
    public String ques_name;
    public String grade_name;
    public String teacher_name;
    public String teacher_avatar_url;
    public String video_des;
    public int upload_count;
    /**
     * Returns a shallow field-by-field copy from Object.clone. The class implements Cloneable, so
     * the exception is not expected, but if it is caught its stack trace is printed and null is
     * returned.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
