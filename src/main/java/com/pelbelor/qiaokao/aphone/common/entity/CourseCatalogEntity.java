/*
 * Describes one catalog entry of a course together with the user's progress on it: homework,
 * score, study status, lock and purchase flags, play count and ordering values. It is a plain
 * serializable holder whose only logic is two constructors and a fixed required study time.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 分类目录
 *
 */
public class CourseCatalogEntity implements Serializable {

    public String catalog_zh_text;
    public String catalog_en_text;
    public int catalog_id;
    public String course_title;
    public int course_type;
    public int series_type;
    public int course_id;
    public int catalog_type;
    public String course_type_name;
    public String image_url;
    public int homework_id;
    public int score;
    public int homework_item_type; // (1: 听课,2:互动朗读,3:练习册)
    public int standard_score;// (成绩星级)
    public int spend_time; //用户学习耗时，单位为s
    public int study_status; //学习状态，1=未进入，2=未完成，3=已完成

    public boolean is_dub; //是否有配音   true有 false没有
    public int buy_all; //是否全购买
    public int lock; //是否上锁：0没有，1有
    public int if_last_position;//是否可以退出

    /**
     * index and sort are separate ordering values; the class does not keep them in step.
     */
    public int index;//排序使用

    //是否免费或可两边购买  =1可以，=0不是
    public int if_have_use;


    public int play_count;//播放次数

    //能否做 0不能，1能
    public int catalog_can_go;

    public int sort;

    /***
     * 课程群组分组 code
     */
    public String group_code;


    /**
     * Stored as a long, unlike the int timestamps in the ad entities.
     */
    public long last_modify_time;

    //课程必须学习时间3600秒
    public final int must_finish_time = 3600;

    public CourseCatalogEntity() {
    }

    /**
     * Sets only the Chinese title and id; every other field keeps its Java default of 0, null or
     * false.
     */
    public CourseCatalogEntity(String catalog_zh_text, int catalog_id) {
        this.catalog_zh_text = catalog_zh_text;
        this.catalog_id = catalog_id;
    }
}
