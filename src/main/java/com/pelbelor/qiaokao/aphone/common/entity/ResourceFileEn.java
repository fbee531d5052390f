/*
 * Describes one resource file as an xUtils database row keyed by _id. Equality and hashing use
 * only id, type and url, ignoring _id, size, dimensions, md5 and group_name, so two rows for the
 * same file compare equal in hash-based collections.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 资源文件,文件json数据中每个file的数据对应的实体
 *
 */

public class ResourceFileEn implements Serializable {

    @Id
    public long _id;

    /**
     * 文件ID
     */
    public long id;

    /**
     * 文件url
     */
    public String url = "";

    /**
     * 文件类型
     */
    public int type;

    /**
     * 文件大小（字节）
     */
    public long size;

    /**
     * 文件宽度
     */
    public int width;

    /**
     * 文件高度
     */
    public int height;

    /**
     * 二进制数据的MD5值
     */
    public String md5;

    public String group_name = "";

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceFileEn) {
            ResourceFileEn en = (ResourceFileEn) o;
            // url defaults to an empty string, so this call has a receiver unless url was set to
            // null.
            return en.id == id && en.type == type && en.url.equals(url);
        }
        // For any argument that is not a ResourceFileEn, including null, Object.equals returns
        // false here.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal objects hash alike; url "a", id 5
        // and type 2 hash the string "a_5_2".
        return (url + "_" + id + "_" + type).hashCode();
    }

}
