/*
 * Carries three options (showDownload, videoType and disableType) through an Android Parcel,
 * reading them back in the same order they are written.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPreInfo implements Parcelable {

    public static int TYPE_DYNAMIC = 2;

    public static int TYPE_HOME = 3;

    public static int TYPE_SINGLE = 4;

    /**
     * Defaults to true, but a false value still survives parceling because it is written as byte
     * 0, which reads back as false.
     */
    public boolean showDownload = true;

    /**
     * A plain int: nothing here limits it to TYPE_DYNAMIC, TYPE_HOME or TYPE_SINGLE, and its
     * default of 0 matches none of them.
     */
    public int videoType;

    public int disableType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.showDownload ? (byte) 1 : (byte) 0);
        dest.writeInt(this.videoType);
        dest.writeInt(this.disableType);
    }

    public VideoPreInfo() {
    }

    protected VideoPreInfo(Parcel in) {
        this.showDownload = in.readByte() != 0;
        this.videoType = in.readInt();
        this.disableType = in.readInt();
    }

    public static final Parcelable.Creator<VideoPreInfo> CREATOR = new Parcelable.Creator<VideoPreInfo>() {
        @Override
        public VideoPreInfo createFromParcel(Parcel source) {
            return new VideoPreInfo(source);
        }

        @Override
        public VideoPreInfo[] newArray(int size) {
            return new VideoPreInfo[size];
        }
    };
}
