/*
 * Wraps a single integer result in a serializable holder with serialVersionUID 1.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 检测是否绑定等时用的
 *
 */
public class VerificationEntity implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 结果
     */
    public int result;
}
