/*
 * Parcelable result of checking an SMS code, which PersonViewModel.checkCode publishes, holding a
 * uid, the code and has_password as an int. writeToParcel writes int, string, int, and the Parcel
 * constructor reads them in that same order, so the two must change together.
 */
package com.pelbelor.qiaokao.aphone.person.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RspCodeValidate implements Parcelable {
    public int uid;
    public String code;
    /**
     * Kept as an int as sent by the server; it is not turned into a boolean anywhere here.
     */
    public int has_password;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.code);
        dest.writeInt(this.has_password);
    }

    public RspCodeValidate() {
    }

    protected RspCodeValidate(Parcel in) {
        this.uid = in.readInt();
        this.code = in.readString();
        this.has_password = in.readInt();
    }

    public static final Parcelable.Creator<RspCodeValidate> CREATOR = new Parcelable.Creator<RspCodeValidate>() {
        @Override
        public RspCodeValidate createFromParcel(Parcel source) {
            return new RspCodeValidate(source);
        }

        @Override
        public RspCodeValidate[] newArray(int size) {
            return new RspCodeValidate[size];
        }
    };
}
