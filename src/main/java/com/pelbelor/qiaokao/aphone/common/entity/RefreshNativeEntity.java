/*
 * Carries an int type for a refresh request, with one named type constant.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

public class RefreshNativeEntity {

    public static final int TYPE_CHANNEL=1;//跳转类型为频道类型

    public int type;

    public RefreshNativeEntity() {
    }
}
