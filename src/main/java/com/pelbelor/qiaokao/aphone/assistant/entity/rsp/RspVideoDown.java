/*
 * Plain course record holding metadata and a list of video entries; unlike those entries, it is
 * not Parcelable.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import java.util.List;

public class RspVideoDown {

    public int id;
    public String name;//课程名称
    public int grade;
    public int term;
    public String cover_img_url;
    public int type;
    public List<RspVideoDownEntity> video_list;

    public String subject_name;


}
