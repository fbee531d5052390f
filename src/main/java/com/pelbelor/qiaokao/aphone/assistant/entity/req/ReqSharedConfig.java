/*
 * Request carrying one share type on top of BaseReqEntity's own parcel data. writeToParcel appends
 * type after the superclass writes. The Parcel constructor reads the superclass part first and
 * then type, so CREATOR rebuilds the same instance.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqSharedConfig extends BaseReqEntity {
    // 分享配置

    public int type; // 分享类型

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must go first because the Parcel constructor calls super(in) before
        // reading type.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
    }

    public ReqSharedConfig() {
    }

    protected ReqSharedConfig(Parcel in) {
        super(in);
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReqSharedConfig> CREATOR = new Parcelable.Creator<ReqSharedConfig>() {
        @Override
        public ReqSharedConfig createFromParcel(Parcel source) {
            return new ReqSharedConfig(source);
        }

        @Override
        public ReqSharedConfig[] newArray(int size) {
            return new ReqSharedConfig[size];
        }
    };
}
