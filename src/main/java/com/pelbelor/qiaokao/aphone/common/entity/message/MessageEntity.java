/*
 * Holds one message record that is serializable and mapped to an xUtils database table keyed by
 * id. toJson and fromJson convert the record with JsonHp's shared Gson. The jump_op field holds
 * nested JSON that getJumpOpEntity parses on demand.
 */
package com.pelbelor.qiaokao.aphone.common.entity.message;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;

import java.io.Serializable;

import zhl.common.utils.JsonHp;

public class MessageEntity implements Serializable {
    public int add_time;
    public String add_time_str;
    public String content;
    public String image_url;
    public int is_read;
    public String jump_op;
    public String redirect_url;
    public String remark;
    public String tip_title;
    public String title;
    public int type;
    public int category_type;
    public long user_id;

    @Override
    public String toString() {
        // Lists every field, with id first. Text fields are wrapped in single quotes, so a null
        // text prints as 'null'.
        return "MessageEntity{" +
                "id=" + id +
                ", add_time=" + add_time +
                ", add_time_str='" + add_time_str + '\'' +
                ", content='" + content + '\'' +
                ", image_url='" + image_url + '\'' +
                ", is_read=" + is_read +
                ", jump_op='" + jump_op + '\'' +
                ", redirect_url='" + redirect_url + '\'' +
                ", remark='" + remark + '\'' +
                ", tip_title='" + tip_title + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type + 
                ", category_type=" + category_type + 
                ", user_id=" + user_id +
                '}';
    }

    public static String toJson(MessageEntity entity) {
        return JsonHp.getGson().toJson(entity);
    }

    public static MessageEntity fromJson(String json) {
        return JsonHp.getGson().fromJson(json, MessageEntity.class);
    }

    /**
     * NoAutoIncrement means the database does not generate the id, so each message must already
     * carry its own id before it is saved.
     */
    @Id
    @NoAutoIncrement
    public int id;

    public JumpOpEntity getJumpOpEntity() {
        // Returns null for a null or empty jump_op. Otherwise it parses afresh on each call, so
        // malformed JSON makes Gson throw JsonSyntaxException here.
        return !TextUtils.isEmpty(jump_op) ? JsonHp.getGson().fromJson(jump_op, JumpOpEntity.class) : null;
    }
}
