/*
 * Holds one album as listed by AlbumFragment; a tap on it passes learning_res_id on to
 * ChannelActivity.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity;

public class AlbumEntity {

    public int learning_res_id;
    public String name;
    public int type;
    public int video_count;
    public int play_count;
    public String cover_img_url;
    public String subject_name;
    public String term_name;
    public String grade_name;
    public int grade;
}
