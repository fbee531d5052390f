/*
 * Carries per-question answering state: a parent id that defaults to "-1", whether the question is
 * last, and the QSchema mode.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

/**
 * Desc： 试题作答时需要的实体
 */
public class QStateEntity implements Serializable {
    public String parentId = "-1";
    public boolean isLast;//是否是最后一个
    public QSchema questionSchema;//作答模式
}
