/*
 * Parcelable request describing a video to play: a list kind in type, paging state, and the task,
 * video, teacher, question, dynamic or subscription the list starts from. writeToParcel lets
 * BaseReqEntity write first, then appends every field of its own. The Parcel constructor calls
 * super(in) and reads them back in that same stream order, and CREATOR builds instances from it.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

/**
 * @des 视频播放请求参数
 */
public class ReqVideoPlay extends BaseReqEntity implements Parcelable {
    /**
     * Values for type; a new request has type 0, matching none of these.
     */
    public static final int TYPE_ANSWER_MORE = 1; // 看答案答案列表类型
    public static final int TYPE_DYNAMIC = 2; // 个人主页动态列表类型
    public static final int TYPE_SINGLE = 4; // 播放单个视频类型

    public int currentPageNum; // 页码
    public int pageSize; // 每页数量
    public int action;
    public int task_id;
    public int task_video_id;
    public int teacher_uid;
    public String ques_guid;
    public int type;
    public int dynamic_id;
    public int subscription_id;
    public int source;
    public int position;//播放视频列表下标
    public boolean hasMoreData;//是否分页


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.action);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeInt(this.teacher_uid);
        dest.writeString(this.ques_guid);
        dest.writeInt(this.type);
        dest.writeInt(this.dynamic_id);
        dest.writeInt(this.subscription_id);
        dest.writeInt(this.source);
        dest.writeInt(this.position);
        // pageSize and currentPageNum go last although they are declared first; the read side
        // keeps this stream order.
        dest.writeInt(this.pageSize);
        dest.writeInt(this.currentPageNum);
        // hasMoreData travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(hasMoreData?(byte)1:(byte)0);
    }

    public ReqVideoPlay() {
    }

    /**
     * Reads must follow writeToParcel step for step; an extra or missing read would shift every
     * later field.
     */
    protected ReqVideoPlay(Parcel in) {
        super(in);
        this.action = in.readInt();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.teacher_uid = in.readInt();
        this.ques_guid = in.readString();
        this.type = in.readInt();
        this.dynamic_id = in.readInt();
        this.subscription_id = in.readInt();
        this.source = in.readInt();
        this.position = in.readInt();
        this.pageSize = in.readInt();
        this.currentPageNum = in.readInt();

        this.hasMoreData = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReqVideoPlay> CREATOR = new Parcelable.Creator<ReqVideoPlay>() {
        @Override
        public ReqVideoPlay createFromParcel(Parcel source) {
            return new ReqVideoPlay(source);
        }

        @Override
        public ReqVideoPlay[] newArray(int size) {
            return new ReqVideoPlay[size];
        }
    };
}
