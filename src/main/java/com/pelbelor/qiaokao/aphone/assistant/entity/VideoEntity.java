/*
 * A Room table row for one video question: ids, media and image URLs, teacher fields, durations,
 * calibration coordinates and print sizes. It also travels as a Parcelable, and writeToParcel and
 * the Parcel constructor process all 32 fields in declaration order. The read order must mirror
 * the write order exactly, or each later field receives another field's value.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

@Entity
public class VideoEntity implements Parcelable {
    /**
     * This is the local row key, which Room assigns on insert when it is 0. It is unrelated to
     * data_id, so two rows can share a data_id while their ids differ.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public int data_id;//视频详情里id

    public String ques_url;

    public int task_id;

    public int video_duration;

    public int state;

    public String answer_combine_image_url;

    public String audio_url;

    public String content_combine_image_url;

    public int duration;

    public int module_id;

    public String module_name;

    public String ques_guid;

    public int ques_order;

    public String question_name;

    public int task_video_id;

    public String teacher_avatar_url;

    public String teacher_name;

    public int teacher_uid;

    public String trace_url;

    public String trace_video_point_url;

    public int skin_id;

    /**
     * Kept as a long and written with writeLong, so sizes above 2,147,483,647 still round-trip
     * without overflow.
     */
    public long video_size;

    public String ques_map;

    public String water_mark_url;

    public int template;

    public int calibrate_coor_x;

    public int calibrate_coor_y;

    public int print_content_height;

    public int print_content_width;
    public String catalog_name;
    public String part_name;

    /**
     * A new instance starts with every number at 0 and every string null until a caller or Room
     * fills the fields.
     */
    public VideoEntity() {
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position.
     * For example, inserting a string write before task_id without the matching read would make
     * readInt consume string data, and every field after it would be wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.data_id);
        dest.writeString(this.ques_url);
        dest.writeInt(this.task_id);
        dest.writeInt(this.video_duration);
        dest.writeInt(this.state);
        dest.writeString(this.answer_combine_image_url);
        dest.writeString(this.audio_url);
        dest.writeString(this.content_combine_image_url);
        dest.writeInt(this.duration);
        dest.writeInt(this.module_id);
        dest.writeString(this.module_name);
        dest.writeString(this.ques_guid);
        dest.writeInt(this.ques_order);
        dest.writeString(this.question_name);
        dest.writeInt(this.task_video_id);
        dest.writeString(this.teacher_avatar_url);
        dest.writeString(this.teacher_name);
        dest.writeInt(this.teacher_uid);
        dest.writeString(this.trace_url);
        dest.writeString(this.trace_video_point_url);
        dest.writeInt(this.skin_id);
        dest.writeLong(this.video_size);
        dest.writeString(this.ques_map);
        dest.writeString(this.water_mark_url);
        dest.writeInt(this.template);
        dest.writeInt(this.calibrate_coor_x);
        dest.writeInt(this.calibrate_coor_y);
        dest.writeInt(this.print_content_height);
        dest.writeInt(this.print_content_width);
        dest.writeString(this.catalog_name);
        dest.writeString(this.part_name);
    }

    /**
     * Mirrors writeToParcel step by step, ending with catalog_name and part_name. Reading past the
     * written fields would return default values rather than stored data.
     */
    protected VideoEntity(Parcel in) {
        this.id = in.readInt();
        this.data_id = in.readInt();
        this.ques_url = in.readString();
        this.task_id = in.readInt();
        this.video_duration = in.readInt();
        this.state = in.readInt();
        this.answer_combine_image_url = in.readString();
        this.audio_url = in.readString();
        this.content_combine_image_url = in.readString();
        this.duration = in.readInt();
        this.module_id = in.readInt();
        this.module_name = in.readString();
        this.ques_guid = in.readString();
        this.ques_order = in.readInt();
        this.question_name = in.readString();
        this.task_video_id = in.readInt();
        this.teacher_avatar_url = in.readString();
        this.teacher_name = in.readString();
        this.teacher_uid = in.readInt();
        this.trace_url = in.readString();
        this.trace_video_point_url = in.readString();
        this.skin_id = in.readInt();
        this.video_size = in.readLong();
        this.ques_map = in.readString();
        this.water_mark_url = in.readString();
        this.template = in.readInt();
        this.calibrate_coor_x = in.readInt();
        this.calibrate_coor_y = in.readInt();
        this.print_content_height = in.readInt();
        this.print_content_width = in.readInt();
        this.catalog_name = in.readString();
        this.part_name = in.readString();
    }

    /**
     * Android rebuilds VideoEntity objects through this static field named CREATOR. newArray only
     * allocates an array of the requested size, with every slot null.
     */
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
