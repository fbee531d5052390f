/*
 * Carries the common fields of a paged list request and flattens them to and from an Android
 * Parcel.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用请求列表实体
 *
 */

@SuppressLint("ParcelCreator")
public class BaseReqEntity implements Parcelable {
    public String op_path;

    public String business_id;
    public int page_no;
    public int page_size;


    public BaseReqEntity() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields hold file descriptors.
        return 0;
    }

    /**
     * Writes the four fields in a fixed order that the Parcel constructor reads back, so a new
     * field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.op_path);
        dest.writeString(this.business_id);
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch shifts every later
     * value.
     */
    protected BaseReqEntity(Parcel in) {
        this.op_path = in.readString();
        this.business_id = in.readString();
        this.page_no = in.readInt();
        this.page_size = in.readInt();
    }

}
