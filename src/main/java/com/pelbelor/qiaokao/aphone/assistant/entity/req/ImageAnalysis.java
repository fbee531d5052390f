/*
 * Wraps a single image path so it can be handed between Android components as a Parcelable;
 * writeToParcel writes the path as one string and CREATOR reads it back through the Parcel
 * constructor.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageAnalysis implements Parcelable {
    public String imagePath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null imagePath round-trips as null.
        dest.writeString(this.imagePath);
    }

    public ImageAnalysis() {
    }

    protected ImageAnalysis(Parcel in) {
        this.imagePath = in.readString();
    }

    public static final Parcelable.Creator<ImageAnalysis> CREATOR = new Parcelable.Creator<ImageAnalysis>() {
        @Override
        public ImageAnalysis createFromParcel(Parcel source) {
            return new ImageAnalysis(source);
        }

        @Override
        public ImageAnalysis[] newArray(int size) {
            return new ImageAnalysis[size];
        }
    };
}
