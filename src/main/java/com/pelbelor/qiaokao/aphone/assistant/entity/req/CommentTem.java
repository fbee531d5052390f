/*
 * Carries what a comment or reply input needs: which comment, task, video, dynamic or subscription
 * account it targets, the reply recipient, hint text and an input limit. It passes between Android
 * components as a Parcelable. Callers fill the public fields directly. writeToParcel flattens
 * them, and CREATOR rebuilds an instance through the Parcel constructor, which reads the same
 * fields back in the same sequence.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentTem  implements Parcelable{
    /**
     * Values for type; a new instance has type 0, which matches neither constant.
     */
    public static int TYPE_DYNAMIC = 2;
    public static int TYPE_LIVE = 3;
    public int comment_id;
    public int task_id;
    public int task_video_id;
    public int count;
    public int uid;
    public int parent_comment_id;
    public int to_uid;
    public String to_user_name;
    public String hint;
    public boolean fromVideoPlay;// 是否是视频播放
    public int type; // 评论类型，见 TYPE_DYNAMIC、TYPE_LIVE
    public int maxTextLength; // 输入框最大输入数
    public int dynamics_id; // 动态id
    /**
     * 订阅号id
     */
    public int subscription_account_id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.comment_id);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeInt(this.count);
        dest.writeInt(this.uid);
        dest.writeInt(this.parent_comment_id);
        dest.writeInt(this.to_uid);
        dest.writeString(this.to_user_name);
        // The boolean is stored as one byte, 1 for true and 0 for false, and the constructor
        // treats any nonzero byte as true.
        dest.writeByte(this.fromVideoPlay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeInt(this.dynamics_id);
        dest.writeInt(this.subscription_account_id);
        // hint and maxTextLength come last in the stream, after subscription_account_id, although
        // they are declared earlier; the read side follows this stream order, not the declaration
        // order.
        dest.writeString(this.hint);
        dest.writeInt(this.maxTextLength);
    }

    public CommentTem() {
    }

    protected CommentTem(Parcel in) {
        this.comment_id = in.readInt();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.count = in.readInt();
        this.uid = in.readInt();
        this.parent_comment_id = in.readInt();
        this.to_uid = in.readInt();
        // readString gives back null here when to_user_name was null at write time, since
        // writeString records null.
        this.to_user_name = in.readString();
        this.fromVideoPlay = in.readByte() != 0;
        this.type = in.readInt();
        this.dynamics_id = in.readInt();
        this.subscription_account_id = in.readInt();
        this.hint = in.readString();
        this.maxTextLength = in.readInt();
    }

    public static final Parcelable.Creator<CommentTem> CREATOR = new Parcelable.Creator<CommentTem>() {
        @Override
        public CommentTem createFromParcel(Parcel source) {
            return new CommentTem(source);
        }

        @Override
        public CommentTem[] newArray(int size) {
            return new CommentTem[size];
        }
    };
}
