/*
 * Bundles a chosen word list with the exercise mode (SKIP_TYPE_LISTEN or SKIP_TYPE_PRACTICE),
 * subject, book and title, so it can be passed between screens as a Parcelable. It is built with
 * the no-argument constructor and fluent setters, each of which returns this for chaining.
 * writeToParcel and the Parcel constructor must keep the same field order: words, type, subjectId,
 * bookId, title.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import java.util.List;

public class SkipWordSelectEntity implements Parcelable {

    public static final int SKIP_TYPE_LISTEN = 1; // 听写
    public static final int SKIP_TYPE_PRACTICE = 2; // 默写

    public List<WordInfo> words;
    /**
     * Nothing enforces the 1 or 2 range; any int set here is written to the parcel unchanged.
     */
    public int type; // 1： 听写  2：默写
    public int subjectId;
    public int bookId;
    public String title;

    public SkipWordSelectEntity setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public SkipWordSelectEntity setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public SkipWordSelectEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public SkipWordSelectEntity setWords(List<WordInfo> words) {
        this.words = words;
        return this;
    }

    public SkipWordSelectEntity setType(int type) {
        this.type = type;
        return this;
    }

    public SkipWordSelectEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.words);
        dest.writeInt(this.type);
        dest.writeInt(this.subjectId);
        dest.writeInt(this.bookId);
        dest.writeString(this.title);
    }

    /**
     * A null words list round-trips as null, because writeTypedList writes a marker for it and
     * createTypedArrayList reads that marker back.
     */
    protected SkipWordSelectEntity(Parcel in) {
        this.words = in.createTypedArrayList(WordInfo.CREATOR);
        this.type = in.readInt();
        this.subjectId = in.readInt();
        this.bookId = in.readInt();
        this.title = in.readString();
    }

    public static final Creator<SkipWordSelectEntity> CREATOR = new Creator<SkipWordSelectEntity>() {
        @Override
        public SkipWordSelectEntity createFromParcel(Parcel source) {
            return new SkipWordSelectEntity(source);
        }

        @Override
        public SkipWordSelectEntity[] newArray(int size) {
            return new SkipWordSelectEntity[size];
        }
    };
}
