/*
 * Holds one video-task record of six plain fields and lets Android pass it as a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * is how the platform rebuilds the object.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

public class RspOtherTeacherVideo implements Parcelable {

    public int template;
    public String ques_guid;
    public String ques_url;
    public int task_id;
    public int task_video_id;//视频id
    public int video_status;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel order is ques_guid, ques_url, task_id, task_video_id, video_status, then template;
     * template goes last even though it is declared first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ques_guid);
        dest.writeString(this.ques_url);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeInt(this.video_status);
        dest.writeInt(this.template);
    }


    public RspOtherTeacherVideo() {
    }

    /**
     * Reads back in exactly the writeToParcel order; changing one side without the other shifts
     * every later value into the wrong field.
     */
    protected RspOtherTeacherVideo(Parcel in) {
        this.ques_guid = in.readString();
        this.ques_url = in.readString();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.video_status = in.readInt();
        this.template = in.readInt();
    }

    public static final Parcelable.Creator<RspOtherTeacherVideo> CREATOR = new Parcelable.Creator<RspOtherTeacherVideo>() {
        @Override
        public RspOtherTeacherVideo createFromParcel(Parcel source) {
            return new RspOtherTeacherVideo(source);
        }

        @Override
        public RspOtherTeacherVideo[] newArray(int size) {
            return new RspOtherTeacherVideo[size];
        }
    };
}
