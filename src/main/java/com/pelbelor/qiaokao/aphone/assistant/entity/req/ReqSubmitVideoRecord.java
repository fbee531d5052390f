/*
 * Parcelable request naming a question guid, resource, task, task video and dynamic. writeToParcel
 * lets BaseReqEntity write first and then appends these five fields. The Parcel constructor reads
 * them after super(in) in the same order, and CREATOR uses that constructor to rebuild instances.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqSubmitVideoRecord extends BaseReqEntity {
    public String ques_guid;
    public int res_id;
    public int task_id;
    public int task_video_id;
    public int dynamic_id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // ques_guid is the only string and may be null; writeString and readString carry null
        // through.
        dest.writeString(ques_guid);
        dest.writeInt(res_id);
        dest.writeInt(task_id);
        dest.writeInt(task_video_id);
        dest.writeInt(dynamic_id);
    }

    public ReqSubmitVideoRecord() {
    }

    /**
     * Reading must mirror the write order exactly, or ints would land in the wrong fields.
     */
    protected ReqSubmitVideoRecord(Parcel in) {
        super(in);
        this.ques_guid = in.readString();
        this.res_id = in.readInt();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.dynamic_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReqSubmitVideoRecord> CREATOR = new Parcelable.Creator<ReqSubmitVideoRecord>() {
        @Override
        public ReqSubmitVideoRecord createFromParcel(Parcel source) {
            return new ReqSubmitVideoRecord(source);
        }

        @Override
        public ReqSubmitVideoRecord[] newArray(int size) {
            return new ReqSubmitVideoRecord[size];
        }
    };
}
