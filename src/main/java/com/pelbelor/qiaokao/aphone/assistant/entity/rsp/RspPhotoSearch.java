/*
 * Carries five search-result fields and makes them Parcelable, so the platform can write them to a
 * Parcel and rebuild them in the same field order.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

public class RspPhotoSearch implements Parcelable {
    public String ques_guid;
    public String ques_url;
    public int task_video_id;
    public int task_id;
    public int video_status;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; strings may be null, since writeString records a null and readString
     * restores it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ques_guid);
        dest.writeString(this.ques_url);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeInt(this.video_status);
    }


    public RspPhotoSearch() {
    }

    /**
     * Must mirror writeToParcel: task_id comes before task_video_id here, unlike the declaration
     * order.
     */
    protected RspPhotoSearch(Parcel in) {
        this.ques_guid = in.readString();
        this.ques_url = in.readString();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.video_status = in.readInt();
    }

    /**
     * Used by the platform to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<RspPhotoSearch> CREATOR = new Creator<RspPhotoSearch>() {
        @Override
        public RspPhotoSearch createFromParcel(Parcel source) {
            return new RspPhotoSearch(source);
        }

        @Override
        public RspPhotoSearch[] newArray(int size) {
            return new RspPhotoSearch[size];
        }
    };

}
