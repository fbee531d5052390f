/*
 * Parcelable options for opening a web page: the URL plus flags for showing a title, showing
 * progress and closing on error, which default to true, true and false. The parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class WebEntity implements Parcelable {

    public String url;
    public boolean showTitle=true;
    public boolean showProgress=true;
    /**
     * No constructor takes this flag, so callers must set it directly.
     */
    public boolean closeOnError=false;

    public WebEntity() {
    }

    public WebEntity(String url) {
        this.url = url;
    }


    public WebEntity(String url, boolean showTitle) {
        this.url = url;
        this.showTitle = showTitle;
    }

    public WebEntity(String url, boolean showTitle, boolean showProgress) {
        this.url = url;
        this.showTitle = showTitle;
        this.showProgress = showProgress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match WebEntity(Parcel): url first, then the three flags as single
        // bytes, with 1 meaning true.
        dest.writeString(this.url);
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showProgress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.closeOnError ? (byte) 1 : (byte) 0);
    }

    protected WebEntity(Parcel in) {
        this.url = in.readString();
        // Any nonzero byte reads as true.
        this.showTitle = in.readByte() != 0;
        this.showProgress = in.readByte() != 0;
        this.closeOnError = in.readByte() != 0;
    }

    /**
     * Parcelable needs this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<WebEntity> CREATOR = new Creator<WebEntity>() {
        @Override
        public WebEntity createFromParcel(Parcel source) {
            return new WebEntity(source);
        }

        @Override
        public WebEntity[] newArray(int size) {
            return new WebEntity[size];
        }
    };
}
