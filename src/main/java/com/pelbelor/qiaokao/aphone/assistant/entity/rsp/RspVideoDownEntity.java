/*
 * Describes one video entry as a flat data record, with a nested list of SubjectAndAnswerImage
 * items. Parcelable is implemented by hand: writeToParcel emits thirty-two values in a fixed
 * order, and the Parcel constructor must read them back in the same order and with the same types,
 * because a Parcel carries no field names. CREATOR lets the platform rebuild single entries and
 * arrays.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RspVideoDownEntity implements Parcelable {

    public int id;
    public int data_id;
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
     * Declared long, so it is written with writeLong and must be read with readLong; reading it
     * with readInt would misalign every later field.
     */
    public long video_size;
    /**
     * May be null: writeTypedList then writes a -1 count and createTypedArrayList reads it back as
     * null rather than as an empty list.
     */
    public List<SubjectAndAnswerImage> question_mapping;
    public String water_mark_image_url;
    public int template;
    public int calibrate_coor_x;
    public int calibrate_coor_y;
    public int print_content_height;
    public int print_content_width;
    public String catalog_name;
    public String part_name;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * To add a field, append a write here and a matching read at the same position in the Parcel
     * constructor; both sides follow declaration order.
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
        // Writes the element count followed by each item through its own writeToParcel, so
        // SubjectAndAnswerImage must itself be Parcelable.
        dest.writeTypedList(this.question_mapping);
        dest.writeString(this.water_mark_image_url);
        dest.writeInt(this.template);
        dest.writeInt(this.calibrate_coor_x);
        dest.writeInt(this.calibrate_coor_y);
        dest.writeInt(this.print_content_height);
        dest.writeInt(this.print_content_width);
        dest.writeString(this.catalog_name);
        dest.writeString(this.part_name);
    }


    public RspVideoDownEntity() {
    }

    /**
     * Consumes values in writeToParcel order; for example, video_size is the twenty-third value
     * and the only one read with readLong.
     */
    protected RspVideoDownEntity(Parcel in) {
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
        // Rebuilds each nested item with SubjectAndAnswerImage.CREATOR and returns a new ArrayList
        // holding them.
        this.question_mapping = in.createTypedArrayList(SubjectAndAnswerImage.CREATOR);
        this.water_mark_image_url = in.readString();
        this.template = in.readInt();
        this.calibrate_coor_x = in.readInt();
        this.calibrate_coor_y = in.readInt();
        this.print_content_height = in.readInt();
        this.print_content_width = in.readInt();
        this.catalog_name = in.readString();
        this.part_name = in.readString();
    }

    /**
     * Used by the platform to turn a Parcel back into an entry, or to allocate an array of entries
     * of the given size.
     */
    public static final Parcelable.Creator<RspVideoDownEntity> CREATOR = new Parcelable.Creator<RspVideoDownEntity>() {
        @Override
        public RspVideoDownEntity createFromParcel(Parcel source) {
            return new RspVideoDownEntity(source);
        }

        @Override
        public RspVideoDownEntity[] newArray(int size) {
            return new RspVideoDownEntity[size];
        }
    };
}
