/*
 * Serializable holder for one catalog attempt's result: study status, pass score and gold count.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import java.io.Serializable;

public class CatlogsResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int catalog_study_status;//完整答题是1， 10题没有做完扣一半分
    public int catalog_score;//通关成绩
    public int gold;//钻石数量
}
