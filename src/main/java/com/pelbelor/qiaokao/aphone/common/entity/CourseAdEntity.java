package com.pelbelor.qiaokao.aphone.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 课程广告
 *
 */
public class CourseAdEntity implements Parcelable {

    /**
     * 广告id
     */
    @Id
    @NoAutoIncrement
    public int id;
    public Integer type;
    public String image_url;
    public String redirect_url;
    public Integer op_type;
    public String remark;
    public String jump_op;
    public String title;
    public String content;
    public String video_url;
    public int interval_time;
    public int last_show_time;
    /**
     * Defaults to 2 for an object built with the no-arg constructor; a parcel round trip replaces
     * it with the written value.
     */
    public int subject_id = 2;

    public CourseAdEntity() {
    }

    /**
     * Must read in writeToParcel's exact order; reading one field out of place shifts every value
     * after it.
     */
    protected CourseAdEntity(Parcel in) {
        this.id = in.readInt();
        // type and op_type are nullable Integers, so they go through readValue and writeValue,
        // which also carry null; writeInt would unbox a null and throw NullPointerException.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.image_url = in.readString();
        this.redirect_url = in.readString();
        this.op_type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.remark = in.readString();
        this.jump_op = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.video_url = in.readString();
        this.interval_time = in.readInt();
        this.last_show_time = in.readInt();
        this.subject_id = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: id, type, image_url,
        // redirect_url, op_type, remark, jump_op, title, content, video_url, interval_time,
        // last_show_time, subject_id.
        dest.writeInt(this.id);
        dest.writeValue(this.type);
        dest.writeString(this.image_url);
        dest.writeString(this.redirect_url);
        dest.writeValue(this.op_type);
        dest.writeString(this.remark);
        dest.writeString(this.jump_op);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.video_url);
        dest.writeInt(this.interval_time);
        dest.writeInt(this.last_show_time);
        dest.writeInt(this.subject_id);
    }

    /**
     * The Parcel framework finds this static CREATOR by name; createFromParcel delegates to the
     * protected constructor and newArray only allocates an array of null slots of the requested
     * size.
     */
    public static final Parcelable.Creator<CourseAdEntity> CREATOR = new Parcelable.Creator<CourseAdEntity>() {
        @Override
        public CourseAdEntity createFromParcel(Parcel source) {
            return new CourseAdEntity(source);
        }

        @Override
        public CourseAdEntity[] newArray(int size) {
            return new CourseAdEntity[size];
        }
    };
}
