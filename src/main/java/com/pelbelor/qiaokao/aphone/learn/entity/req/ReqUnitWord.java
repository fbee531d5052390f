/*
 * Parcelable request keyed by a catalog id, with title, subject id and book id added through
 * setters that return this, for example new ReqUnitWord(id).setSubjectId(s).setBookId(b).
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqUnitWord implements Parcelable {
    public int catalog_id;
    public String title;
    public int subjectId;
    public int bookId;

    public ReqUnitWord setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public ReqUnitWord setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public ReqUnitWord setTitle(String title) {
        this.title = title;
        return this;
    }

    public ReqUnitWord(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public ReqUnitWord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.catalog_id);
        dest.writeString(this.title);
        dest.writeInt(this.subjectId);
        dest.writeInt(this.bookId);
    }

    /**
     * Reads the four fields back in write order; a null title round-trips as null.
     */
    protected ReqUnitWord(Parcel in) {
        this.catalog_id = in.readInt();
        this.title = in.readString();
        this.subjectId = in.readInt();
        this.bookId = in.readInt();
    }

    /**
     * Static factory that the Parcelable contract requires for rebuilding this request from a
     * Parcel; newArray only sizes an empty array.
     */
    public static final Creator<ReqUnitWord> CREATOR = new Creator<ReqUnitWord>() {
        @Override
        public ReqUnitWord createFromParcel(Parcel source) {
            return new ReqUnitWord(source);
        }

        @Override
        public ReqUnitWord[] newArray(int size) {
            return new ReqUnitWord[size];
        }
    };
}
