/*
 * Plain response item holding task and video ids, module and question names, a question URL and
 * guid, and teacher and cover data; it has no parceling or serialization.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

public class RspMoreAnwser  {
    public int task_id;
    public int task_video_id;
    public String module_name;
    public String name;
    public String ques_url;
    public String ques_name;
    public String ques_guid;
    public String teacher_name;
    public String cover_img_url;

    public int teacher_uid;
    public int video_duration;
}
