/*
 * Plain holder for one comment message: its text, sender name and avatar info.
 */
package com.pelbelor.qiaokao.aphone.live.entity;

import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

public class CommentMsgEntity {

    public String content;

    public String name;

    public RspLiveEntity.StudentInfo student_avatar_info;
}
