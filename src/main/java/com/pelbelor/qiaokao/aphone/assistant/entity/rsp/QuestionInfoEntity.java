/*
 * Carries a task id, names and several URLs for one question. Because it is Serializable, the
 * whole object can be put into a Bundle or Intent as one value, so any field type added must be
 * Serializable too.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import java.io.Serializable;

public class QuestionInfoEntity implements Serializable{
    public long task_id;  //assignment_id
    public String ques_name;
    public String ques_url;
    public String cover_img_url;
    public String audio_url;
    public String module_name;
    public String name;         //book_name
    public String answer_url;
    public String trace_url;

    public int task_video_id;
}
