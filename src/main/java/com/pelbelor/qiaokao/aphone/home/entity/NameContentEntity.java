/*
 * Holds a display name and comment content, plus the same StudentInfo avatar structure that
 * RspLiveEntity uses.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

public class NameContentEntity {
    /** XXX同学 */
    public String name;
    /** 评论内容 */
    public String content;
    /** 学员头像信息 */
    public RspLiveEntity.StudentInfo student_avatar_info;

}
