/*
 * Plain configuration entry holding a key name, its string value and a tag.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class SpokenConfigEntity {
    public String key_name;
    public String value;
    public String tag;
}
