/*
 * Request for a word lookup by book id, word and character, made Parcelable so it can be written
 * to an Android Parcel; the setters return this so calls can chain after the book-id constructor.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqDayWord implements Parcelable {
    public int book_id;
    public String word;
    public String character;

    public ReqDayWord setWord(String word) {
        this.word = word;
        return this;
    }

    public ReqDayWord setCharacter(String character) {
        this.character = character;
        return this;
    }

    public ReqDayWord(int book_id) {
        this.book_id = book_id;
    }

    public ReqDayWord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.book_id);
        dest.writeString(this.word);
        dest.writeString(this.character);
    }

    /**
     * Mirrors writeToParcel field for field; a null word or character comes back as null.
     */
    protected ReqDayWord(Parcel in) {
        this.book_id = in.readInt();
        this.word = in.readString();
        this.character = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<ReqDayWord> CREATOR = new Creator<ReqDayWord>() {
        @Override
        public ReqDayWord createFromParcel(Parcel source) {
            return new ReqDayWord(source);
        }

        @Override
        public ReqDayWord[] newArray(int size) {
            return new ReqDayWord[size];
        }
    };
}
