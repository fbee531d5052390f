package com.pelbelor.qiaokao.aphone.learn.entity;

import java.io.Serializable;

/**
 * Submission payload; the array fields line up by index, so if_right[i], question_guids[i] and
 * remark[i] describe the same question.
 */
public class SumbitQuestionEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**类型 1：知识点答题   2：考试，3：作业， 4:单词作业， 5单词默写4s,6单词作业默写班，7单词作业默写班听写, 8单题讲解*/
    public int course_type;
    /** 试卷id或者章节id或者作业id*/
    public int catalog_id;
    /** 分数*/
    public int score ;
    /** 用时*/
    public int spend_time;
    //题的个数
   public int total_score;
    /** 做作业专用*/
    public int module_id;
    /**每题对应的正误*/
    public int[] if_right;
    /**每题对应的题id*/
    public String[] question_guids;
    /**每题对应的remark*/
    public String[] remark;
    public int index;

    public int homework_id;
    public int homework_item_type;
}
