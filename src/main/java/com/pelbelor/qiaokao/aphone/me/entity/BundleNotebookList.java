/*
 * Parcelable carrier of a grade, a name, a subject id, a catalog id and a note type, written and
 * read field by field so it can travel in an Intent or Bundle.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BundleNotebookList implements Parcelable{

    public int grade;
    public String name;
    public int subject_id;
    public int catalog_id;
    public int note_type;
    public static final Creator<BundleNotebookList> CREATOR = new Creator<BundleNotebookList>() {
        @Override
        public BundleNotebookList createFromParcel(Parcel in) {
            return new BundleNotebookList(in);
        }

        @Override
        public BundleNotebookList[] newArray(int size) {
            return new BundleNotebookList[size];
        }
    };

    public BundleNotebookList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor exactly: grade, name, subject_id,
        // catalog_id, note_type. A new field has to go in at the same position in both places.
        parcel.writeInt(grade);
        parcel.writeString(name);
        parcel.writeInt(subject_id);
        parcel.writeInt(catalog_id);
        parcel.writeInt(note_type);
    }
    protected BundleNotebookList(Parcel in) {
        grade = in.readInt();
        name = in.readString();
        subject_id = in.readInt();
        catalog_id = in.readInt();
        note_type = in.readInt();
    }
}
