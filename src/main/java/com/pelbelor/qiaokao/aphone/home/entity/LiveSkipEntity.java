/*
 * Bundles a live id, title, template and subject id, and turns them into an Android Parcel and
 * back. writeToParcel writes them and the Parcel constructor reads them, in the same order:
 * live_id, title, template, subject_id.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveSkipEntity implements Parcelable {
    public int live_id;
    public String title;
    public int template;
    public int subject_id;

    /**
     * Leaves template and subject_id at their int default of 0, and a parcelled copy carries those
     * zeros.
     */
    public LiveSkipEntity(int live_id, String title) {
        this.live_id = live_id;
        this.title = title;
    }

    public LiveSkipEntity(int live_id, String title, int template, int subject_id) {
        this.live_id = live_id;
        this.title = title;
        this.template = template;
        this.subject_id = subject_id;
    }

    public LiveSkipEntity() {

    }


    /**
     * Leaves subject_id at 0.
     */
    public LiveSkipEntity(int live_id, String title, int template) {
        this.live_id = live_id;
        this.title = title;
        this.template = template;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.live_id);
        dest.writeString(this.title);
        dest.writeInt(this.template);
        dest.writeInt(this.subject_id);
    }

    /**
     * A Parcel stores no field names, so each read here must match its write in order and type.
     * Reordering them would silently put values into the wrong fields.
     */
    protected LiveSkipEntity(Parcel in) {
        this.live_id = in.readInt();
        this.title = in.readString();
        this.template = in.readInt();
        this.subject_id = in.readInt();
    }

    public static final Creator<LiveSkipEntity> CREATOR = new Creator<LiveSkipEntity>() {
        public LiveSkipEntity createFromParcel(Parcel source) {
            return new LiveSkipEntity(source);
        }

        public LiveSkipEntity[] newArray(int size) {
            return new LiveSkipEntity[size];
        }
    };
}
