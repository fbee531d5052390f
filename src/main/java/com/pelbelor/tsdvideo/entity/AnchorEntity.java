/*
 * Carries one anchor of a video (its position, page, task links, answer and image or video
 * resource) as a Parcelable, so it can travel in Android Intents and Bundles. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, and CREATOR connects that
 * constructor to the Parcelable machinery.
 */
package com.pelbelor.tsdvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频中锚点和文件信息.
 */
public class AnchorEntity implements Parcelable{

    /**
     * 类型 1选择，2强制.
     */
    public static final int VIEW_TYPE_CHOICE = 1;
    /**
     * These are the two view_type values; nothing in this class checks that view_type holds one of
     * them.
     */
    public static final int VIEW_TYPE_FORCE = 2;

    /**
     * 资源类型.
     */
    public static final int SOURCE_TYPE_POINT = 1;  //点击进入课程
    public static final int SOURCE_TYPE_IMAG = 2;   //图片
    public static final int SOURCE_TYPE_MP4 = 3;    //视频

    /**
     * 正确答案选项.
     */
    public int content_answer;
    /**
     * 锚点ID.
     */
    public int id;
    /**
     * 名称.
     */
    public String name;
    /**
     * 页码.
     */
    public int page;
    /**
     * 横坐标.
     */
    public float position_x;
    /**
     * 纵坐标.
     */
    public float position_y;
    /**
     * 任务ID.
     */
    public int task_id;
    /**
     * 任务视频ID.
     */
    public int task_video_id;
    /**
     * 类型.
     */
    public int type;
    /**
     * 类型 1选择，2强制.
     */
    public int view_type;

    public String image_url; //图片地址
    public String video_url; //视频地址
    public int play_second;//跳转到视频的时间

    public AnchorEntity() {
    }

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, with image_url, video_url and play_second placed
        // before type and view_type rather than in declaration order; any new field must be read
        // at the same position in the Parcel constructor.
        dest.writeInt(this.content_answer);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.page);
        dest.writeFloat(this.position_x);
        dest.writeFloat(this.position_y);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeString(this.image_url);
        dest.writeString(this.video_url);
        dest.writeInt(play_second);
        dest.writeInt(this.type);
        dest.writeInt(this.view_type);
    }

    /**
     * Reads the fields back in exactly the write order; reordering either side shifts every later
     * value into the wrong field.
     */
    protected AnchorEntity(Parcel in) {
        this.content_answer = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.page = in.readInt();
        this.position_x = in.readFloat();
        this.position_y = in.readFloat();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.image_url = in.readString();
        this.video_url = in.readString();
        this.play_second =in.readInt();
        this.type = in.readInt();
        this.view_type = in.readInt();
    }

    public static final Creator<AnchorEntity> CREATOR = new Creator<AnchorEntity>() {
        @Override
        public AnchorEntity createFromParcel(Parcel source) {
            return new AnchorEntity(source);
        }

        @Override
        public AnchorEntity[] newArray(int size) {
            return new AnchorEntity[size];
        }
    };
}
