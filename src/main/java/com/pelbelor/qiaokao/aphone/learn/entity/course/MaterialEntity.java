/*
 * Serializable holder for one material, pairing its audio, video, image and srt URLs and its text
 * with the material, lesson, book and business ids; every field starts at null or 0 until set.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.course;

import java.io.Serializable;

public class MaterialEntity implements Serializable {
    public int audio_id;
    public String audio_url;
    public String image_url;
    public String remark;
    public String srt_url;
    public int degree;
    public int lesson_id;
    public String material_content;
    public String material_title;
    public int material_id;
    public int read_count;
    public int video_id;
    public String video_url;
    public int book_id;
    public int business_id;
}
