/*
 * Parcelable pair of a learning resource id and a resource type, built either empty or with both
 * values at once, and passed between Android components.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqChannel implements Parcelable {

    public int learning_res_id; // 课程资源Id
    public int res_type; // 资源类型

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // learning_res_id is written first and res_type second; the Parcel constructor reads them
        // in that order, so swapping either side would swap the two values.
        dest.writeInt(this.learning_res_id);
        dest.writeInt(this.res_type);
    }

    public ReqChannel() {
    }

    public ReqChannel(int learning_res_id, int res_type) {
        this.learning_res_id = learning_res_id;
        this.res_type = res_type;
    }

    protected ReqChannel(Parcel in) {
        this.learning_res_id = in.readInt();
        this.res_type = in.readInt();
    }

    public static final Parcelable.Creator<ReqChannel> CREATOR = new Parcelable.Creator<ReqChannel>() {
        @Override
        public ReqChannel createFromParcel(Parcel source) {
            return new ReqChannel(source);
        }

        @Override
        public ReqChannel[] newArray(int size) {
            return new ReqChannel[size];
        }
    };
}
