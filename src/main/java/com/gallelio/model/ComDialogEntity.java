package com.gallelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of a list dialog: its title, the choices, and the id of the choice checked at first.
 */
public class ComDialogEntity implements Parcelable {
    public String title;
    public int checkId;
    public List<ComItemDesc> list = new ArrayList<>();

    public ComDialogEntity() {
    }

    protected ComDialogEntity(Parcel in) {
        title = in.readString();
        checkId = in.readInt();
        list = in.createTypedArrayList(ComItemDesc.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(checkId);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComDialogEntity> CREATOR = new Creator<ComDialogEntity>() {
        @Override
        public ComDialogEntity createFromParcel(Parcel in) {
            return new ComDialogEntity(in);
        }

        @Override
        public ComDialogEntity[] newArray(int size) {
            return new ComDialogEntity[size];
        }
    };
}
