/*
 * Parcelable request that points at a book with TYPE_ALL or TYPE_LISTEN, a catalog chapter, or a
 * single learning resource. Each constructor sets a subset of the fields and leaves the rest at 0.
 * writeToParcel and the Parcel constructor move all four ints in one fixed order: book_id, type,
 * catalog_id, learning_res_id.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqListenBook implements Parcelable {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_LISTEN = 1;

    public int book_id;
    public int type; // 见 TYPE_ALL、TYPE_LISTEN
    public int catalog_id; // 章节id
    public int learning_res_id; // 资源id

    @Override
    public int describeContents() {
        return 0;
    }

    public ReqListenBook() {
    }

    /**
     * Sets book and type only; catalog_id and learning_res_id stay 0.
     */
    public ReqListenBook(int book_id, int type) {
        this.book_id = book_id;
        this.type = type;
    }

    /**
     * Sets only learning_res_id, so type stays 0, which is TYPE_ALL.
     */
    public ReqListenBook(int learning_res_id) {
        this.learning_res_id = learning_res_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.book_id);
        dest.writeInt(this.type);
        dest.writeInt(this.catalog_id);
        dest.writeInt(this.learning_res_id);
    }

    protected ReqListenBook(Parcel in) {
        this.book_id = in.readInt();
        this.type = in.readInt();
        this.catalog_id = in.readInt();
        this.learning_res_id = in.readInt();
    }

    public static final Parcelable.Creator<ReqListenBook> CREATOR = new Parcelable.Creator<ReqListenBook>() {
        @Override
        public ReqListenBook createFromParcel(Parcel source) {
            return new ReqListenBook(source);
        }

        @Override
        public ReqListenBook[] newArray(int size) {
            return new ReqListenBook[size];
        }
    };
}
