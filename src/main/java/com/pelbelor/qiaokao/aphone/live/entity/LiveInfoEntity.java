/*
 * Holds the details of one live session and makes them Parcelable so they can travel in an Intent
 * or Bundle, with CREATOR rebuilding an instance through the protected Parcel constructor.
 * writeToParcel and that constructor must handle the twenty fields in exactly the same order and
 * with matching int and string calls, because a Parcel carries no field names.
 */
package com.pelbelor.qiaokao.aphone.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfoEntity implements Parcelable {

    /**
     * Required by the Parcelable contract; newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<LiveInfoEntity> CREATOR = new Parcelable.Creator<LiveInfoEntity>() {
        @Override
        public LiveInfoEntity createFromParcel(Parcel source) {
            return new LiveInfoEntity(source);
        }

        @Override
        public LiveInfoEntity[] newArray(int size) {
            return new LiveInfoEntity[size];
        }
    };
    /**
     * Values of type checked when a room in progress is opened: 1 and 2 each lead to a different
     * activity, and any other value opens nothing.
     */
    public static final int TYPE_VIDEO_1 = 1;
    public static final int TYPE_POINT_2 = 2;

    public int audit_status;
    public String detail;
    public int end_time;
    public int id;
    public int live_no;
    /**
     * Holds the status codes defined on LiveListItemEntity (1, 2, 3), which decide how a room is
     * opened.
     */
    public int live_status;
    public int live_time;
    public String profile;
    public int server_timestamp;
    public int start_time;
    public int subject_id;
    public int template;
    public String title;
    public int total_new_fans;
    public int total_praise;
    public int total_viewer;
    public int type;
    public String teacher_avatar_url;
    public String teacher_name;
    public int teacher_uid;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the wire format: swapping detail and end_time here without the same swap
        // in the constructor would make readString consume an int slot and shift every later
        // field.
        parcel.writeInt(this.audit_status);
        parcel.writeString(this.detail);
        parcel.writeInt(this.end_time);
        parcel.writeInt(this.id);
        parcel.writeInt(this.live_no);
        parcel.writeInt(this.live_status);
        parcel.writeInt(this.live_time);
        parcel.writeString(this.profile);
        parcel.writeInt(this.server_timestamp);
        parcel.writeInt(this.start_time);
        parcel.writeInt(this.subject_id);
        parcel.writeInt(this.template);
        parcel.writeString(this.title);
        parcel.writeInt(this.total_new_fans);
        parcel.writeInt(this.total_praise);
        parcel.writeInt(this.total_viewer);
        parcel.writeInt(this.type);
        parcel.writeString(this.teacher_avatar_url);
        parcel.writeString(this.teacher_name);
        parcel.writeInt(this.teacher_uid);
    }

    public LiveInfoEntity() {
    }

    protected LiveInfoEntity(Parcel parcel) {
        this.audit_status = parcel.readInt();
        this.detail = parcel.readString();
        this.end_time = parcel.readInt();
        this.id = parcel.readInt();
        this.live_no = parcel.readInt();
        this.live_status = parcel.readInt();
        this.live_time = parcel.readInt();
        this.profile = parcel.readString();
        this.server_timestamp = parcel.readInt();
        this.start_time = parcel.readInt();
        this.subject_id = parcel.readInt();
        this.template = parcel.readInt();
        this.title = parcel.readString();
        this.total_new_fans = parcel.readInt();
        this.total_praise = parcel.readInt();
        this.total_viewer = parcel.readInt();
        this.type = parcel.readInt();
        this.teacher_avatar_url = parcel.readString();
        this.teacher_name = parcel.readString();
        this.teacher_uid = parcel.readInt();
    }
}
