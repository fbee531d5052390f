/*
 * Passes a video lesson's launch data between screens as a Parcelable: book, video address, title,
 * question flag, subject and knowledge point. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, mixing ints and strings, so reordering either side shifts
 * every later value.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoLeanSkipEntity implements Parcelable {
    public int book_id;
    public String video_ur;
    public String title;//标题
    public int if_has_question;//是否需要做题



    public int subject_id;//知识点所属学科
    public int knowledge_id;//知识点id

    public VideoLeanSkipEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.book_id);
        dest.writeString(this.video_ur);
        dest.writeString(this.title);
        dest.writeInt(this.if_has_question);
        dest.writeInt(this.subject_id);
        dest.writeInt(this.knowledge_id);
    }

    protected VideoLeanSkipEntity(Parcel in) {
        this.book_id = in.readInt();
        this.video_ur = in.readString();
        this.title = in.readString();
        this.if_has_question = in.readInt();
        this.subject_id = in.readInt();
        this.knowledge_id = in.readInt();
    }

    public static final Creator<VideoLeanSkipEntity> CREATOR = new Creator<VideoLeanSkipEntity>() {
        @Override
        public VideoLeanSkipEntity createFromParcel(Parcel source) {
            return new VideoLeanSkipEntity(source);
        }

        @Override
        public VideoLeanSkipEntity[] newArray(int size) {
            return new VideoLeanSkipEntity[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
