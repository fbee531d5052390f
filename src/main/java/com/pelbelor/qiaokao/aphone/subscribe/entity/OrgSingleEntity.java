/*
 * Holds one item with ids, a play count, a question guid and two cover image URLs. The accessors
 * are declared ahead of the public fields they wrap. Every field except res_id has a getter and
 * setter pair, and res_id is reached only as a public field.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity;

public class OrgSingleEntity {

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public int getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getQues_guid() {
        return ques_guid;
    }

    public void setQues_guid(String ques_guid) {
        this.ques_guid = ques_guid;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public String getVideo_cover_img_url() {
        return video_cover_img_url;
    }

    public void setVideo_cover_img_url(String video_cover_img_url) {
        this.video_cover_img_url = video_cover_img_url;
    }


    /**
     * Unset fields keep the Java defaults: 0 for the ints and null for the strings.
     */
    public int task_id;
    public String ques_guid;
    public int task_video_id;
    public String cover_image_url;
    public String video_cover_img_url;
    public int dynamic_id;
    public int play_count;
    public int res_id;
    public int source;
}
