/*
 * Describes one recommended list item, with task, video, teacher, duration and cover fields, and
 * is Parcelable so it can be passed between Android components.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

// 考点推荐列表
public class RspExamListItem implements Parcelable{
    public int task_id;
    public String cover_img_url;
    public String module_name;
    public String ques_name;
    public int task_video_id;
    public String teacher_name;
    public int video_duration;
    public int teacher_uid;

    public RspExamListItem(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover_img_url);
        dest.writeString(this.module_name);
        dest.writeString(this.ques_name);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeString(this.teacher_name);
        dest.writeInt(this.video_duration);
    }

    /**
     * Mirrors writeToParcel read for read; one mismatch would shift every later value.
     */
    protected RspExamListItem(Parcel in) {
        this.cover_img_url = in.readString();
        this.module_name = in.readString();
        this.ques_name = in.readString();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.teacher_name = in.readString();
        this.video_duration = in.readInt();
    }

    public static final Creator<RspExamListItem> CREATOR = new Creator<RspExamListItem>() {
        @Override
        public RspExamListItem createFromParcel(Parcel source) {
            return new RspExamListItem(source);
        }

        @Override
        public RspExamListItem[] newArray(int size) {
            return new RspExamListItem[size];
        }
    };
}
