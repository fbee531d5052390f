/*
 * Parcelable value for one emotion cell: its resource name, its text, and whether it is the delete
 * button. Being Parcelable lets lists of it travel in a fragment's arguments Bundle.
 */
package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

import android.os.Parcel;
import android.os.Parcelable;

public class EmotionEntity implements Parcelable {
    public String name;
    public String text;
    public boolean deleteImage;
    
    public EmotionEntity() {
    }

    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must keep the same order: name, then text, then
        // one byte for the flag. Changing one without the other misreads every field.
        dest.writeString(this.name);
        dest.writeString(this.text);
        dest.writeByte(this.deleteImage ? (byte) 1 : (byte) 0);
    }
    
    protected EmotionEntity(Parcel in) {
        this.name = in.readString();
        this.text = in.readString();
        this.deleteImage = in.readByte() != 0;
    }
    
    public static final Parcelable.Creator<EmotionEntity> CREATOR = new Parcelable.Creator<EmotionEntity>() {


        @Override
        public EmotionEntity createFromParcel(Parcel in) {
            return new EmotionEntity(in);
        }
        
        @Override
        public EmotionEntity[] newArray(int size) {
            return new EmotionEntity[size];
        }
    };
}
