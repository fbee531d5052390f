/*
 * Pairs a numeric subject code with its name and makes the pair Parcelable, writing the int first
 * and then the string.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

public class RspSubject implements Parcelable {

    public int subject;
    public String subject_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subject);
        dest.writeString(this.subject_name);
    }

    public RspSubject() {
    }

    /**
     * Builds an entry directly from both values; a null subject_name still survives parceling.
     */
    public RspSubject(int subject, String subject_name) {
        this.subject = subject;
        this.subject_name = subject_name;
    }

    /**
     * Reads the int before the string, the order writeToParcel uses; swapping them would misread
     * the data.
     */
    protected RspSubject(Parcel in) {
        this.subject = in.readInt();
        this.subject_name = in.readString();
    }

    public static final Parcelable.Creator<RspSubject> CREATOR = new Parcelable.Creator<RspSubject>() {
        @Override
        public RspSubject createFromParcel(Parcel source) {
            return new RspSubject(source);
        }

        @Override
        public RspSubject[] newArray(int size) {
            return new RspSubject[size];
        }
    };

}
