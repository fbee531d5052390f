/*
 * Carries a phone number and four boolean flags from one Android component to another as a
 * Parcelable. writeToParcel writes the string first, then each flag as one byte, 1 for true and 0
 * for false. The Parcel constructor reads the values back in the same order. CREATOR is the object
 * the platform calls to rebuild instances and arrays.
 */
package com.pelbelor.qiaokao.aphone.person.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneCodeFun implements Parcelable {
    public String phone;
    //是否是从账号设置页面进入的
    public boolean fromAccountSetting;
    //是否是提交修改手机号，提交验证码
    public boolean changePhoneFun;
    public boolean updatePhoneFun;
    public boolean audioGetCode;//是否语音获取验证码

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping two
        // lines on one side would silently move flag values into the wrong fields.
        dest.writeString(this.phone);
        dest.writeByte(this.fromAccountSetting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changePhoneFun ? (byte) 1 : (byte) 0);
        dest.writeByte(this.updatePhoneFun ? (byte) 1 : (byte) 0);
        dest.writeByte(this.audioGetCode ? (byte) 1 : (byte) 0);
    }

    public PhoneCodeFun() {
    }

    protected PhoneCodeFun(Parcel in) {
        this.phone = in.readString();
        // Any nonzero byte reads back as true, so only 0 means false.
        this.fromAccountSetting = in.readByte() != 0;
        this.changePhoneFun = in.readByte() != 0;
        this.updatePhoneFun = in.readByte() != 0;
        this.audioGetCode = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PhoneCodeFun> CREATOR = new Parcelable.Creator<PhoneCodeFun>() {
        @Override
        public PhoneCodeFun createFromParcel(Parcel source) {
            return new PhoneCodeFun(source);
        }

        @Override
        public PhoneCodeFun[] newArray(int size) {
            return new PhoneCodeFun[size];
        }
    };
}
