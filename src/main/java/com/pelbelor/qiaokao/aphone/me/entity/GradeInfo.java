/*
 * Parcelable pair of a grade name and id plus a checked flag, with a convenience constructor for
 * the first two fields.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GradeInfo implements Parcelable {
    public String name;
    public int id;
    public boolean checked;

    public GradeInfo(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public GradeInfo() {
    }

    public static final Creator<GradeInfo> CREATOR = new Creator<GradeInfo>() {
        @Override
        public GradeInfo createFromParcel(Parcel in) {
            return new GradeInfo(in);
        }

        @Override
        public GradeInfo[] newArray(int size) {
            return new GradeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(id);
        // The boolean is written as one byte, 1 for true and 0 for false. It is read back with any
        // non-zero byte meaning true. The order name, id, checked must match the Parcel
        // constructor.
        parcel.writeByte((byte) (checked ? 1 : 0));
    }

    protected GradeInfo(Parcel in) {
        name = in.readString();
        id = in.readInt();
        checked = in.readByte() != 0;
    }
}
