/*
 * Plain request outside BaseReqEntity holding task, video and resource ids, a type of TYPE_ID or
 * TYPE_QUES, and a question guid list that stays null until assigned.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import java.util.ArrayList;

public class ReqVideoDownload {

    public static final int TYPE_ID = 1;
    public static final int TYPE_QUES = 2;

    public int task_id;
    public int task_video_id;
    public int type; // 见 TYPE_ID、TYPE_QUES
    public int learning_res_id; // 资源id
    public ArrayList<String> question_guids; // 问题唯一id

}
