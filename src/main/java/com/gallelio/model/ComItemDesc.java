package com.gallelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a list dialog: its id and the text shown for it.
 */
public class ComItemDesc implements Parcelable {
    public int id;
    public String desc;

    public ComItemDesc() {
    }

    public ComItemDesc(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    protected ComItemDesc(Parcel in) {
        id = in.readInt();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComItemDesc> CREATOR = new Creator<ComItemDesc>() {
        @Override
        public ComItemDesc createFromParcel(Parcel in) {
            return new ComItemDesc(in);
        }

        @Override
        public ComItemDesc[] newArray(int size) {
            return new ComItemDesc[size];
        }
    };
}
