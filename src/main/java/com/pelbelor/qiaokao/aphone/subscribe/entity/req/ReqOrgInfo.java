/*
 * Carries an id and paging numbers, and can be put into a Bundle as a Parcelable, as
 * AlbumFragment.newInstance does.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqOrgInfo implements Parcelable {
    public int id;
    public int page_no;
    public int page_size;

    public ReqOrgInfo(int id) {
        this.id = id;
    }
    public ReqOrgInfo(){}
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, page_no, page_size must match the read order in the Parcel
        // constructor; swapping two lines would swap the values on the reading side.
        dest.writeInt(this.id);
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    protected ReqOrgInfo(Parcel in) {
        this.id = in.readInt();
        this.page_no = in.readInt();
        this.page_size = in.readInt();
    }

    public static final Parcelable.Creator<ReqOrgInfo> CREATOR = new Parcelable.Creator<ReqOrgInfo>() {
        @Override
        public ReqOrgInfo createFromParcel(Parcel source) {
            return new ReqOrgInfo(source);
        }

        @Override
        public ReqOrgInfo[] newArray(int size) {
            return new ReqOrgInfo[size];
        }
    };
}
