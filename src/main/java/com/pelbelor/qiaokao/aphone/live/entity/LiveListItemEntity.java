/*
 * Holds one row of a live-session list and is Parcelable so it can be passed between screens. The
 * constants give the codes for live status, follow state and free or paid, and writeToParcel and
 * the protected constructor must list the sixteen fields in the same order and types, since the
 * Parcel stores values by position only.
 */
package com.pelbelor.qiaokao.aphone.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveListItemEntity implements Parcelable {

    public static final Parcelable.Creator<LiveListItemEntity> CREATOR = new Parcelable.Creator<LiveListItemEntity>() {
        @Override
        public LiveListItemEntity createFromParcel(Parcel source) {
            return new LiveListItemEntity(source);
        }

        @Override
        public LiveListItemEntity[] newArray(int size) {
            return new LiveListItemEntity[size];
        }
    };

    /**
     * 1 正在直播
     */
    public static final int LIVE_STATUS_DURING_1 = 1;
    /**
     * 2即将直播
     */
    public static final int LIVE_STATUS_COME_SOON_2=2;
    /**
     * 3已经结束
     */
    public static final int LIVE_STATUS_OVER_3 =3;

    /**
     * 是关注
     */
    public static final int LIVE_FOLLOW_YES_1=1;
    /**
     * 否关注
     */
    public static final int LIVE_FOLLOW_NO_0=0;

    /**
     * 免费
     */
    public static final int LIVE_FREE_0=0;
    /**
     * 付费
     */
    public static final int LIVE_PAY_1=1;

    public String cover_img_url;
    public int end_time;
    //0(免费)，1（付费）
    public int free;
    public int id;
    public int if_attention;
    public int live_no;
    public int live_status;
    public int live_watch_count;
    public String profile;
    public int start_time;
    public int subject_id;
    public String teacher_avatar_url;
    public String teacher_name;
    public int teacher_uid;
    public int template;
    public String title;

    @Override
    public int describeContents() {
        // Returns 0 since nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each write must pair with the read at the same position in the constructor; a new field
        // has to go in at the same spot in both, or every field after it is read from the wrong
        // slot.
        parcel.writeString(this.cover_img_url);
        parcel.writeInt(this.end_time);
        parcel.writeInt(this.free);
        parcel.writeInt(this.id);
        parcel.writeInt(this.if_attention);
        parcel.writeInt(this.live_no);
        parcel.writeInt(this.live_status);
        parcel.writeInt(this.live_watch_count);
        parcel.writeString(this.profile);
        parcel.writeInt(this.start_time);
        parcel.writeInt(this.subject_id);
        parcel.writeString(this.teacher_avatar_url);
        parcel.writeString(this.teacher_name);
        parcel.writeInt(this.teacher_uid);
        parcel.writeInt(this.template);
        parcel.writeString(this.title);
    }

    public LiveListItemEntity() {
    }

    /**
     * Reads back in write order; a string written as null comes back as null.
     */
    protected LiveListItemEntity(Parcel parcel) {
        this.cover_img_url = parcel.readString();
        this.end_time = parcel.readInt();
        this.free = parcel.readInt();
        this.id = parcel.readInt();
        this.if_attention = parcel.readInt();
        this.live_no = parcel.readInt();
        this.live_status = parcel.readInt();
        this.live_watch_count = parcel.readInt();
        this.profile = parcel.readString();
        this.start_time = parcel.readInt();
        this.subject_id = parcel.readInt();
        this.teacher_avatar_url = parcel.readString();
        this.teacher_name = parcel.readString();
        this.teacher_uid = parcel.readInt();
        this.template = parcel.readInt();
        this.title = parcel.readString();
    }
}
