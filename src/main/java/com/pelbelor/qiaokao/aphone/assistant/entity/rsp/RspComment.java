/*
 * Wraps one comment, one reply and the reply count, using CommentEntity for both.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

public class RspComment {
    public int reply_count; //跟评数量
    public CommentEntity comment_info;  //评论
    public CommentEntity reply_info;    //回复

}
