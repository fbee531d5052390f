/*
 * Holds a named tag with an id and a checked flag, and writes it to an Android Parcel. CREATOR
 * rebuilds it from the Parcel, reading in the same order it was written: name, id, then checked.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TagSelectEntity implements Parcelable {
    public String name;
    public int id;
    public boolean checked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.id);
        // checked is stored as a single byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public TagSelectEntity() {
    }

    protected TagSelectEntity(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.checked = in.readByte() != 0;
    }

    public static final Creator<TagSelectEntity> CREATOR = new Creator<TagSelectEntity>() {
        public TagSelectEntity createFromParcel(Parcel source) {
            return new TagSelectEntity(source);
        }

        public TagSelectEntity[] newArray(int size) {
            return new TagSelectEntity[size];
        }
    };
}
