package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 课程额外权限
 *
 */

public class CourseExtraPermissionEntity implements Serializable{

    /**
     * 学生id
     */
    public int uid;

    /**
     * Fixed at 1 so serialized data stays readable while fields change compatibly.
     */
    private static final long serialVersionUID = 1;

    public int id;
    /**
     * 全部/分类ID
     */
    public int resource_id;

    /**
     * 展示类型 1正常 2课程介绍
     */
    public int show_resource_type;

    /**
     * 展示全部/分类ID
     */
    public int show_resource_id;

    /**
     * 展示全部/分类名称
     */
    public String show_resource_name;

    /**
     * 资源类型：1全部课程 2口语分类 3听力分类 4专题分类...
     */
    public int resource_type;
}
