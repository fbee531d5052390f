/*
 * Subject and textbook selection for the learning page, made Parcelable so it can travel in a
 * Bundle or Intent. writeToParcel and the Parcel constructor form a pair, because a Parcel stores
 * bare values with no field names. The reading constructor therefore takes them back in exactly
 * the order they were written, and CREATOR is the entry point the platform calls to rebuild
 * instances.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学习页面科目返回实体
 */

public class RspLearnSubjectEntity implements Parcelable {
    public int banner_id;
    public int subject_id;
    public String subject_name;
    public int book_id;
    public int grade_id;
    public String grade_name;
    public int version_id;
    public String version_name;
    public int if_user_selection;
    /**
     * Value of if_user_selection that marks a selection made by the user.
     */
    public static final int TYPE_USER_SELECTION = 1;

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Fixed write order: book id, grade id and name, the selection flag, subject id and name,
     * version id and name. This order is the format, so any field added must be written and read
     * at matching positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.book_id);
        dest.writeInt(this.grade_id);
        dest.writeString(this.grade_name);
        dest.writeInt(this.if_user_selection);
        dest.writeInt(this.subject_id);
        dest.writeString(this.subject_name);
        dest.writeInt(this.version_id);
        dest.writeString(this.version_name);
    }

    public RspLearnSubjectEntity() {
    }

    /**
     * Reads back in the order writeToParcel wrote. Swapping two int reads, for example grade_id
     * and if_user_selection, would silently assign wrong values, and a type mismatch shifts every
     * later read.
     */
    protected RspLearnSubjectEntity(Parcel in) {
        this.book_id = in.readInt();
        this.grade_id = in.readInt();
        this.grade_name = in.readString();
        this.if_user_selection = in.readInt();
        this.subject_id = in.readInt();
        this.subject_name = in.readString();
        this.version_id = in.readInt();
        this.version_name = in.readString();
    }

    /**
     * Factory the Android Parcel machinery looks up by this exact name to rebuild single objects
     * and arrays.
     */
    public static final Parcelable.Creator<RspLearnSubjectEntity> CREATOR = new Parcelable.Creator<RspLearnSubjectEntity>() {
        @Override
        public RspLearnSubjectEntity createFromParcel(Parcel source) {
            return new RspLearnSubjectEntity(source);
        }

        @Override
        public RspLearnSubjectEntity[] newArray(int size) {
            return new RspLearnSubjectEntity[size];
        }
    };
}
