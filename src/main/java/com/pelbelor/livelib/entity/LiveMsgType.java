package com.pelbelor.livelib.entity;

/**
 * Message types carried by number; the numbers, not the ordinal order, are what valueOf matches
 * on, so keep each value unique.
 */
public enum  LiveMsgType {
    OTHER(0),
    STUDENT_ENTER(1),//学生进入直播间
    TIMED_QUES_START(2),//计时提问开始
    TIMED_QUES_RANKING_LIST(3),//计时提问抢答排行榜
    TEACHER_COMMENT(4),//教师评语
    STUDENT_COMMENT(5),//学生评语
    WARM_FIELD_OVER(6),//暖场结束
    TEACHER_LATE_TEN_MIN(7),//老师10分钟没进入
    TEACHER_LEAVE(8),//老师暂时离开
    TEACHER_ENTER(9),//老师进入房间
    TEACHER_LOSE_TEM_MIN(10),//老师离开
    TEACHER_CLOSE(11),//关闭课程
    ANSWER_TIMED_QUESTION(12),//老师给学生答案
    REPORT_STUDENT_LEAVE_ROOM(13),//学生离开房间
    ILLEGAL_COMMENT(14),//违法评论
    REPORT_LOST_TEACHER(15),//举报丢失的老师
    TIMED_QUES_END(16),//计时提问结束
    PING(17),//心跳频道
    ROOM_USER_CHANGE(18),//房间内人员变化（暂定）
    LIVE_TIME_OUT(19),//直播延迟（暂定）
    CLOSE_COMMENT(20),//关闭评论
    OPEN_COMMENT(21),//开启评论
    CLOSE_VIDEO(22),//关闭视频
    OPEN_VIDEO(23),//开启视频
    CLOSE_AUDIO(24),//关闭音频
    OPEN_AUDIO(25),//开启音频
    IF_PUSHING(26),//正在推流(异常)
    TEACHER_PUSHING(27),//老师推流(正常)
    SYSTEM_TIPS(28),//系统tips
    ;

    private int msgType;

    LiveMsgType(int msgType){
        this.msgType = msgType;
    }

    public int typeValue(){

        return msgType;
    }

    /**
     * Linear scan over all constants; any number with no match, including negatives, maps to OTHER
     * rather than null or an exception.
     */
    public static LiveMsgType valueOf(int value){

        LiveMsgType[] liveMsgTypes = LiveMsgType.values();
        for (LiveMsgType liveMsgType : liveMsgTypes) {
            if(liveMsgType.typeValue() == value){

                return liveMsgType;
            }
        }

        return OTHER;
    }
}
