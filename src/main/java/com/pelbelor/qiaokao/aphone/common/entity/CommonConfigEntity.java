/*
 * Holds one configuration entry as a key name, its value and a tag, all as strings.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 通用配置项
 */
public class CommonConfigEntity implements Serializable {

    public String key_name;
    public String value;
    public String tag;
}
