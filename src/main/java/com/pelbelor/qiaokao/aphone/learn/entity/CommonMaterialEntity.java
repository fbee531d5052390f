/*
 * Represents one node of a grade, version or book selection tree, where type holds one of the
 * three TYPE constants and children nests further nodes. It is Parcelable, so a whole tree can
 * pass between Android components. writeToParcel and the Parcel constructor handle the fields in
 * the same order, and children is written and read recursively through CREATOR.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommonMaterialEntity implements Parcelable {

    public static final int TYPE_GRADE = 1;
    public static final int TYPE_VERSION = 2;
    public static final int TYPE_BOOK = 3;

    public int type; // 1 grade, 2 version, 3 book
    public int id;
    public String desc;
    /**
     * Null unless filled in; writeTypedList writes a null list as a marker, and
     * createTypedArrayList reads that marker back as null.
     */
    public ArrayList<CommonMaterialEntity> children;

    public CommonMaterialEntity(int type, int id, String desc) {
        this.type = type;
        this.id = id;
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.desc);
        dest.writeTypedList(this.children);
    }

    public CommonMaterialEntity() {
    }

    protected CommonMaterialEntity(Parcel in) {
        this.type = in.readInt();
        this.id = in.readInt();
        this.desc = in.readString();
        this.children = in.createTypedArrayList(CommonMaterialEntity.CREATOR);
    }

    public static final Parcelable.Creator<CommonMaterialEntity> CREATOR = new Parcelable.Creator<CommonMaterialEntity>() {
        @Override
        public CommonMaterialEntity createFromParcel(Parcel source) {
            return new CommonMaterialEntity(source);
        }

        @Override
        public CommonMaterialEntity[] newArray(int size) {
            return new CommonMaterialEntity[size];
        }
    };
}
