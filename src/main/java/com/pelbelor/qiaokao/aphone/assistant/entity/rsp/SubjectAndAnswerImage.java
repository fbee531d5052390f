/*
 * Carries one question or answer image entry, with a URL, id, sort value and short type, and
 * parcels it so RspVideoPlay can read a list of them through this CREATOR. Write and read order is
 * URL, id, sort, type.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题目与答案图片
 */
public class SubjectAndAnswerImage implements Parcelable {
    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_ANSWER = 2;


    public String combine_image_url;
    public int id;
    public int sort;
    public short type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.combine_image_url);
        dest.writeInt(this.id);
        dest.writeInt(this.sort);
        // The short type is widened to an int for writing and narrowed back with a cast when read,
        // so every short value, including TYPE_SUBJECT 1 and TYPE_ANSWER 2, survives unchanged.
        dest.writeInt(this.type);
    }

    public SubjectAndAnswerImage() {
    }

    protected SubjectAndAnswerImage(Parcel in) {
        this.combine_image_url = in.readString();
        this.id = in.readInt();
        this.sort = in.readInt();
        this.type = (short) in.readInt();
    }

    public static final Creator<SubjectAndAnswerImage> CREATOR = new Creator<SubjectAndAnswerImage>() {
        @Override
        public SubjectAndAnswerImage createFromParcel(Parcel source) {
            return new SubjectAndAnswerImage(source);
        }

        @Override
        public SubjectAndAnswerImage[] newArray(int size) {
            return new SubjectAndAnswerImage[size];
        }
    };

}
