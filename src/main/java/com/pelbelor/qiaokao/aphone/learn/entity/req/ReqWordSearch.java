/*
 * Parcelable word-search request holding a query string or word id, a type code, and a set of word
 * ids with the current position inside it. The setters return this so calls can chain from the
 * query constructor, and the request passes through a Parcel in one fixed field order.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqWordSearch implements Parcelable {
    /**
     * Constants for the type field. LEVEL_QK has the same value, 2, as TYPE_ENG_LISTEN, so
     * comparing type with either one gives the same result.
     */
    public static final int TYPE_ENG_DICTIONARL = 1;
    public static final int TYPE_ENG_LISTEN = 2;
    public static final int LEVEL_QK = 2;

    public int word_id;
    public String query;
    public int type;

    public int wordPosition;// 单词的位置
    /**
     * May be null; writeIntArray and createIntArray carry a null array through the Parcel as null.
     */
    public int[] wordIds;//单词的集合

    public ReqWordSearch setWordId(int wordId) {
        this.word_id = wordId;
        return this;
    }

    public ReqWordSearch setType(int type) {
        this.type = type;
        return this;
    }

    public ReqWordSearch setWordPosition(int position) {
        this.wordPosition = position;
        return this;
    }

    public ReqWordSearch setWordIds(int[] wordIds) {
        this.wordIds = wordIds;
        return this;
    }

    public ReqWordSearch(String query) {
        this.query = query;
    }

    public ReqWordSearch() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.query);
        dest.writeInt(this.wordPosition);
        dest.writeIntArray(this.wordIds);
        dest.writeInt(this.type);
        dest.writeInt(this.word_id);
    }

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    protected ReqWordSearch(Parcel in) {
        this.query = in.readString();
        this.wordPosition = in.readInt();
        // createIntArray allocates a new array sized by the length prefix that writeIntArray
        // stored, or returns null if null was written.
        this.wordIds = in.createIntArray();
        this.type = in.readInt();
        this.word_id = in.readInt();
    }

    /**
     * Static factory that Android uses to recreate this request from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<ReqWordSearch> CREATOR = new Creator<ReqWordSearch>() {
        @Override
        public ReqWordSearch createFromParcel(Parcel source) {
            return new ReqWordSearch(source);
        }

        @Override
        public ReqWordSearch[] newArray(int size) {
            return new ReqWordSearch[size];
        }
    };
}
