/*
 * Holds a teacher profile and turns it into an Android Parcel and back. writeToParcel and the
 * Parcel constructor both use this order: attention_count, teacher_avatar_url, teacher_name,
 * praise_count, video_count, teacher_uid, teacher_sign, status. A Parcel keeps no field names, so
 * a field added to one side must be added at the same position on the other.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherInfo implements Parcelable {
    /**
     * 老师粉丝数
     */
    public int attention_count;
    /**
     * 老师头像
     */
    public String teacher_avatar_url;
    /**
     * 老师名字
     */
    public String teacher_name;
    /**
     * 老师获赞数
     */
    public int praise_count;
    /**
     * 录制视频/直播记录数目
     */
    public int video_count;
    /**
     * 老师id
     */
    public int teacher_uid;
    /**
     * 老师签名
     */
    public String teacher_sign;
    /**
     * 是否关注老师
     */
    public int status;

    /**
     * 老师已关注
     * @see #status
     */
    public static final int STATUS_FOLLOWED = 1;
    /**
     * 老师未关注
     * @see #status
     */
    public static final int STATUS_UNFOLLOWED = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.attention_count);
        dest.writeString(this.teacher_avatar_url);
        dest.writeString(this.teacher_name);
        dest.writeInt(this.praise_count);
        dest.writeInt(this.video_count);
        dest.writeInt(this.teacher_uid);
        dest.writeString(this.teacher_sign);
        // status is written as a plain int, so any value, not only STATUS_FOLLOWED (1) or
        // STATUS_UNFOLLOWED (0), comes back unchanged.
        dest.writeInt(this.status);
    }

    public TeacherInfo() {
    }

    /**
     * CREATOR calls this constructor. Each read must use the same type as the matching write,
     * because reading a String where an int was written shifts every later field.
     */
    protected TeacherInfo(Parcel in) {
        this.attention_count = in.readInt();
        this.teacher_avatar_url = in.readString();
        this.teacher_name = in.readString();
        this.praise_count = in.readInt();
        this.video_count = in.readInt();
        this.teacher_uid = in.readInt();
        this.teacher_sign = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<TeacherInfo> CREATOR = new Creator<TeacherInfo>() {
        public TeacherInfo createFromParcel(Parcel source) {
            return new TeacherInfo(source);
        }

        public TeacherInfo[] newArray(int size) {
            return new TeacherInfo[size];
        }
    };
}
