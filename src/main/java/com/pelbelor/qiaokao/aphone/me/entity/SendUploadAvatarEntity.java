/*
 * Serializable upload payload holding a base64 string, a file suffix, a module name and a user id.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import java.io.Serializable;

public class SendUploadAvatarEntity implements Serializable{
    private static final long serialVersionUID = 1L;
    public String base64_str;
    public String suffix_name;
    public String module_name;
    public long user_id;
}
