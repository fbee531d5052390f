/*
 * Holds one ratio entry: key name, minimum and maximum value, skill type, remark and module id.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 个人中心比例
 *
 */
public class ScoreRatioEntity implements Serializable {

    private static final long serialVersionUID = 1985262834672542717L;

    public String key_name;


    /**
     * The class does not check that min_value is at most max_value.
     */
    public int min_value;

    public int max_value;

    /**
     * 类型 1 | 口语
     2 | 听力
     3 | 作文
     */
    public int type;

    public String remark;

    /**
     * @description 模块id（0全部，1登录页，2启动页，3个人，4消息中心，5用户类型，6意见反馈）
     */
    public int module_id;
}
