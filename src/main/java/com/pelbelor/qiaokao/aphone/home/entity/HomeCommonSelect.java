/*
 * Holds one selectable option with a name, remark, type id and checked flag, and turns it into an
 * Android Parcel and back. writeToParcel and the Parcel constructor must use the same field order:
 * name, remark, type_id, checked.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeCommonSelect implements Parcelable {
    public String name;
    public String remark;
    public boolean checked;
    public int type_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.remark);
        dest.writeInt(this.type_id);
        // The boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as checked.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public HomeCommonSelect() {
    }

    protected HomeCommonSelect(Parcel in) {
        this.name = in.readString();
        this.remark = in.readString();
        this.type_id = in.readInt();
        this.checked = in.readByte() != 0;
    }

    public static final Creator<HomeCommonSelect> CREATOR = new Creator<HomeCommonSelect>() {
        public HomeCommonSelect createFromParcel(Parcel source) {
            return new HomeCommonSelect(source);
        }

        public HomeCommonSelect[] newArray(int size) {
            return new HomeCommonSelect[size];
        }
    };
}
