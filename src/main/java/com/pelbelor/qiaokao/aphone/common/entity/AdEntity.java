package com.pelbelor.qiaokao.aphone.common.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * id is the xUtils primary key and is not auto-incremented, so it must be set before saving.
 */
public class AdEntity implements Serializable {

    /**
     * 广告id
     */
    @Id
    @NoAutoIncrement
    public Integer id;
    public Integer type;
    public String title;
    public String content;
    public int interval_time;
    public String jump_op;
    public String image_url;
    public int last_show_time;
    public String video_url;
}
