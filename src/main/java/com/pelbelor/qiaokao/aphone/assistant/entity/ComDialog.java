/*
 * Holds four strings (title, content, left and right) and moves them through an Android Parcel.
 * The Parcel constructor reads them back in the same order that writeToParcel writes them.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ComDialog implements Parcelable {
    public String title;
    public String content;
    public String left;
    public String right;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.left);
        dest.writeString(this.right);
    }

    public ComDialog() {
    }

    /**
     * Null strings survive the round trip, because Parcel.writeString and readString carry null as
     * a distinct value.
     */
    protected ComDialog(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.left = in.readString();
        this.right = in.readString();
    }

    public static final Parcelable.Creator<ComDialog> CREATOR = new Parcelable.Creator<ComDialog>() {
        @Override
        public ComDialog createFromParcel(Parcel source) {
            return new ComDialog(source);
        }

        @Override
        public ComDialog[] newArray(int size) {
            return new ComDialog[size];
        }
    };
}
