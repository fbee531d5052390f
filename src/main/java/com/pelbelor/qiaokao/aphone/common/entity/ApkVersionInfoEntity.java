/*
 * Carries the details of an available app build: version code and name, download link, checksum,
 * size, upgrade flag, notes and modification time.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import android.R;

import java.io.Serializable;

// app版本信息
public class ApkVersionInfoEntity implements Serializable {

    public int version_code;
    public String version_name;
    public String app_url;
    public String md5;
    public int size;
    public int if_forced_upgrade; //1 强制更新，0 不强制更新
    public String content;
    private R.integer id;
    public int last_modify_time;
}
