/*
 * Serializable courseware entry whose strings default to empty and whose ints default to 0, so a
 * freshly built entry holds no null strings.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.course;

import java.io.Serializable;

public class JsonEntity implements Serializable{
    private static final long serialVersionUID = 1L;

    public String title = "";
    public String image_url = "";
    public int time = 0;
    public String url = "";
    public int resource_type = 0;
    public String video_url = "";
}
