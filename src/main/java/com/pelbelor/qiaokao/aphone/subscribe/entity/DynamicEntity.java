/*
 * Holds one published item with its counters, media links and a list of comments, all as public
 * fields. Getter and setter pairs exist for part of these fields; the rest, such as the cover
 * image and video URLs, are read and written only directly. The nested CommentsBean keeps its
 * fields private, so its data is reached only through its accessors.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity;

import java.util.List;

public class DynamicEntity {

    public int id;
    public int subscription_account_id;
    public int teacher_uid;
    public String title;
    public String trace_url;
    /**
     * An int flag rather than a boolean; nothing here fixes which values mean what.
     */
    public int is_praise;
    public String audio_url;
    public int business_id;
    /**
     * praise_count and comment_count are plain ints that the setters overwrite; nothing keeps
     * comment_count equal to the size of comments.
     */
    public int praise_count;
    public int comment_count;
    public int status;
    public int skin_id;
    public int height;
    public int width;
    /**
     * Left null until assigned, so getComments returns null rather than an empty list when no
     * comments were set.
     */
    public List<CommentsBean> comments;
    public String cover_image_url;
    /**
     * add_time is an int while add_time_str carries a text form; the two are set separately and
     * nothing here keeps them in step.
     */
    public int add_time;
    public String subscription_img_url;
    public int effective_publish_time;
    public String subscription_name;
    public int source;
    public String video_cover_img_url;
    public int template;
    public String video_url;
    /**
     * task_id and task_video_id also appear on CommentsBean; the two copies are set separately.
     */
    public int task_id;
    public int task_video_id;
    public String ques_guid;
    public int subscribe_status;
    public String add_time_str;

    /**
     * Accessors read and write the same public fields, so a change made through either route is
     * seen by the other.
     */
    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getEffective_publish_time() {
        return effective_publish_time;
    }

    public void setEffective_publish_time(int effective_publish_time) {
        this.effective_publish_time = effective_publish_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getSkin_id() {
        return skin_id;
    }

    public void setSkin_id(int skin_id) {
        this.skin_id = skin_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubscription_account_id() {
        return subscription_account_id;
    }

    public void setSubscription_account_id(int subscription_account_id) {
        this.subscription_account_id = subscription_account_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getTask_video_id() {
        return task_video_id;
    }

    public void setTask_video_id(int task_video_id) {
        this.task_video_id = task_video_id;
    }

    public int getTeacher_uid() {
        return teacher_uid;
    }

    public void setTeacher_uid(int teacher_uid) {
        this.teacher_uid = teacher_uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrace_url() {
        return trace_url;
    }

    public void setTrace_url(String trace_url) {
        this.trace_url = trace_url;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this entity.
     */
    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * Holds one entry of comments; its fields are private and reachable only through the getter
     * and setter pairs below.
     */
    public static class CommentsBean {

        private int comment_id;
        private int uid;
        private String user_name;
        private String content;
        /**
         * reply_id and reply_count are separate ints; nothing here ties the count to any list of
         * replies.
         */
        private int reply_id;
        private int task_id;
        private int task_video_id;
        private String avatar_url;
        private int reply_count;
        /**
         * Text only; unlike the outer class, CommentsBean has no numeric add_time.
         */
        private String add_time_str;

        public String getAdd_time_str() {
            return add_time_str;
        }

        public void setAdd_time_str(String add_time_str) {
            this.add_time_str = add_time_str;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public int getReply_id() {
            return reply_id;
        }

        public void setReply_id(int reply_id) {
            this.reply_id = reply_id;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public int getTask_video_id() {
            return task_video_id;
        }

        public void setTask_video_id(int task_video_id) {
            this.task_video_id = task_video_id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
