package com.pelbelor.qiaokao.aphone.assistant.entity;

import java.io.Serializable;

/**
 * Plain Serializable holder; it has no serialVersionUID, so changing its fields changes the
 * computed stream version.
 */
public class CoachingBookDetailEntity implements Serializable {
    // 教材 id
    public int id;
    // 教材名称
    public String name;
    // 类型 1=配套教材  2=配套习题
    public int type;
    // 教辅书id
    public int business_id;
    // 是否有听题 0=无、1=有
    public int enable_listen;
    // 是否有答题 0=无、1=有
    public int enable_answer;
    // 收藏状态 0=未关注 1=已关注
    public int collect_status;
    // 封面类型 0=默认、1=自定义
    public int cover_type;
    // 封面图id
    public int cover_image;
    // 缩略图id
    public int cover_image_thum;
    // 封面图URL
    public String cover_image_url;
    // 缩略图URL
    public String cover_image_thum_url;
    // 第几册 1=上册  2=下册
    public int volume;
    // 年级id
    public int grade_id;
    // 学科id
    public int subject_id;
    // 类型 0=统编版课本、1=北师大版课本、2=人教版课本
    public int publisher_id;
    /**
     * No meaning is given for this field here; it is carried as a plain int.
     */
    public int video_mapping_id;
    // 教材年份 2016
    public String year;
    // 教材作者
    public String author_name;
    // 出版商
    public String publisher_name;
    // 教材ISBN码
    public String isbn;
    // 总页数
    public int total_page_count;
}
