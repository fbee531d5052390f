/*
 * Parcelable holder of three strings, with a toString that renders them as a JSON-shaped object.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OCRResultEntity implements Parcelable {
    public String car_number;
    public String sec_content;
    public String dead_line_date;

    @Override
    public String toString() {
        // Each value goes between quotes as it is, without escaping, and a null field appears as
        // "null" inside quotes, for example {"car_number":"null",...}.
        return "{" +
                "\"car_number\":" + "\"" + car_number + "\"" +
                ",\"sec_content\":" + "\"" + sec_content + "\"" +
                ",\"dead_line_date\":" + "\"" + dead_line_date + "\"" +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order car_number, sec_content, dead_line_date must match the Parcel constructor.
        // readString returns null for a field written as null, so null values survive the round
        // trip.
        dest.writeString(this.car_number);
        dest.writeString(this.sec_content);
        dest.writeString(this.dead_line_date);
    }

    public OCRResultEntity() {
    }

    protected OCRResultEntity(Parcel in) {
        this.car_number = in.readString();
        this.sec_content = in.readString();
        this.dead_line_date = in.readString();
    }

    public static final Creator<OCRResultEntity> CREATOR = new Creator<OCRResultEntity>() {
        @Override
        public OCRResultEntity createFromParcel(Parcel source) {
            return new OCRResultEntity(source);
        }

        @Override
        public OCRResultEntity[] newArray(int size) {
            return new OCRResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
