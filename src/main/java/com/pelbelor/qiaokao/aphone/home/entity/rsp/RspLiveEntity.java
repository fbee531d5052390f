package com.pelbelor.qiaokao.aphone.home.entity.rsp;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.pelbelor.qiaokao.aphone.home.entity.TemplateConfigInfo;

import java.util.List;

/**
 * Full live room data: streams, IM, teacher, state flags and template config.
 */
public class RspLiveEntity {

    /** 笔记系统 AccessKeyID */
    public String system_account;

    /** 笔记系统课程id */
    public String bos_object_key;

    /** 老师头像 */
    public String teacher_avatar_url;

    /** 老师名字 */
    public String teacher_name;

    /** 老师签名 */
    public String teacher_sign;

    /** 老师获赞数目 */
    public int praise_count;

    /** 老师粉丝数目 */
    public int attention_count;

    /** 录制视频/直播记录数目 */
    public int video_count;

    /** 老师id */
    public int teacher_uid;

    /** 流名称 */
    public String stream_name;

    /** 当前时间秒数 */
    public int current_time_second;

    /** 房间提示 */
    public String room_tips;

    /** 房间名称 */
    public String room_name;

    /** 腾讯云群组id */
    public long group_id;

    /** 视频流地址,RTMP类型 */
    public String rtmp_addr;

    /** 视频流地址,FLV类型 */
    public String flv_addr;

    /** 直播id */
    public int live_id;

    /** 状态 0 开始 1 上课 2 休息 3 结束 */
    public int status;

    /** 腾讯云相芯 token */
    public String rtc_token;

    /** 直播旋转低码率 */
    public String flv_addr_lower1;

    /** 直播旋转低码率 */
    public String flv_addr_lower2;

    /** 流状态 0 无输入， 1 推流中断，2 推流正常 -1 无此流 */
    public int rtmp_status;

    /** 直播状态 0未开始 1直播中 2直播结束 */
    public int live_status;

    /** 是否关注，0 未关注 1 已关注 */
    public int if_attention;

    /** 是否点赞，0 未点赞 1 已点赞 */
    public int if_praise;

    public String app_name;

    /** 环信群组id */
    public String im_info;

    /** 腾讯云im token */
    public String im_token;

    /** 是否允许离开房间 0 不允许 1 允许 */
    public int if_leave_room;

    /** 禁止视频 */
    public int forbidden_video;

    /** 禁止评论 */
    public int forbidden_comment;

    /** 是否禁言 */
    public int forbidden_audio;

    /** 直播学员头像 */
    public StudentInfo student_avatar_info;

    /** 题目信息 */
    public List<SubjectAndAnswerImage> question_mapping_list;

    /** 直播总时长 */
    public int live_time;

    /** 直播开始时间 */
    public int start_time;

    /** 直播模板模式配置 */
    public TemplateConfigInfo template_config_info;

    /**
     * Student avatar data with the viewer count.
     */
    public static class StudentInfo {
        public List<Student> student_info_list;
        public int viewer_count;
        /**
         * Unlike the other fields this one is camelCase, so a snake_case key would not map to it
         * by name.
         */
        public int maxAvatarCount;
    }

    public static class Student {
        public long student_id;
        public String avatar_url;
        public String real_name;
    }

    /**
     * 已点赞
     */
    public static final int STATUS_STARED = 1;

    /**
     * 未点赞
     */
    public static final int STATUS_STAR = 0;

    /** 已关注 */
    public static final int STATU_FOLLOWED = 1;

}
