/*
 * A Room table row describing a learning resource (cover, grade, subject, term, type, video count)
 * that also travels as a Parcelable, alongside a locally kept video_size. writeToParcel and the
 * Parcel constructor handle the same eleven fields in one fixed order.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

@Entity
public class DataEntity implements Parcelable {
    /**
     * Room fills in id on insert when it is 0, so new rows should leave it unset. writeToParcel
     * still carries id, so a parcelled copy keeps its stored row key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String cover_img_url;
    public String grade_name;
    public int learning_res_id;
    public String name;
    public String subject_name;
    public int type;//类型，1：课本，2：练习册
    public int grade;
    public int term;
    public int video_count;

    //本地字段
    public long video_size;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stream has no field names, so this order must match the reads in the Parcel
        // constructor. Ints, strings and the trailing long are read back purely by position.
        dest.writeInt(this.id);
        dest.writeString(this.cover_img_url);
        dest.writeString(this.grade_name);
        dest.writeInt(this.learning_res_id);
        dest.writeString(this.name);
        dest.writeString(this.subject_name);
        dest.writeInt(this.type);
        dest.writeInt(this.grade);
        dest.writeInt(this.term);
        dest.writeInt(this.video_count);
        dest.writeLong(this.video_size);
    }

    public DataEntity() {
    }

    /**
     * If a field is added, it must be read at the same position as its write. Otherwise every
     * later value shifts, and video_size would read whatever bytes follow.
     */
    protected DataEntity(Parcel in) {
        this.id = in.readInt();
        this.cover_img_url = in.readString();
        this.grade_name = in.readString();
        this.learning_res_id = in.readInt();
        this.name = in.readString();
        this.subject_name = in.readString();
        this.type = in.readInt();
        this.grade = in.readInt();
        this.term = in.readInt();
        this.video_count = in.readInt();
        this.video_size = in.readLong();
    }

    public static final Parcelable.Creator<DataEntity> CREATOR = new Parcelable.Creator<DataEntity>() {
        @Override
        public DataEntity createFromParcel(Parcel source) {
            return new DataEntity(source);
        }

        @Override
        public DataEntity[] newArray(int size) {
            return new DataEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
