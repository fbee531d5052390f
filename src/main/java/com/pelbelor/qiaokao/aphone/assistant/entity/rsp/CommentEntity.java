/*
 * Represents one row of a comment list: a top-level comment, a reply or a load-more control.
 * getItemType returns customType, so the adapter picks a layout for each row.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommentEntity implements MultiItemEntity{
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_REPLY = 2;
    public static final int TYPE_MORE = 3;
    public static final int TYPE_MORE_RETRACT = 4;
    public static final int TYPE_MORE_LOADING = 5;
    public static final int TYPE_MORE_NOMAL = 6;
    /**
     * This is the value getItemType reports; it starts at 0, which matches none of the TYPE_
     * constants.
     */
    public int customType;
    public int comment_id;  //评论id
    public int uid;         //用户id
    public int parent_comment_id;   //父评论
    public String content;  //评论内容
    public String user_name;    //用户名
    public String to_user_name; //回复用户名称
    public int is_author; //是否为作者
    public String add_time_str; //添加时间
    public String avatar_url; //头像
    public int show_first; //评论的精彩评论名次
    public int comment_count; //子评论数量
    public int pageNumber;  //子评论页数
    public int newReplyCount; //子评论刷新count
    public int moreType; //loadmore样式类型
    public boolean isLoadMoreReplayItem; //是否是更多回复按钮Item

    @Override
    public int getItemType() {
        return customType;
    }
}
