/*
 * Carries one anchor's data (page, x and y position, answer kind, ids, name, index, recording
 * flag) between Android components as a Parcelable, stores it with Java serialization, and shows
 * it as an adapter list item whose view kind comes from getItemType. The Parcel constructor must
 * read the fields in exactly the order and types that writeToParcel writes them.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * @description: 知识锚点entity
 */
public class AnchorEntity implements Parcelable, MultiItemEntity, Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from computing its own id, so instances
     * stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    public AnchorEntity() {
    }

    /**
     * Reads are positional, with no field names in the stream. Swapping page and content_answer
     * here would silently swap their values, because both are ints.
     */
    protected AnchorEntity(Parcel in) {
        itemType = in.readInt();
        content_answer = in.readInt();
        page = in.readInt();
        position_x = in.readDouble();
        position_y = in.readDouble();
        id = in.readLong();
        task_video_id = in.readInt();
        name = in.readString();
        index = in.readInt();
        // The flag is stored as one byte: true is written as 1, and any non-zero byte reads back
        // as true.
        isRecording = in.readByte() != 0;
        task_id = in.readInt();
    }

    public static final Parcelable.Creator<AnchorEntity> CREATOR = new Parcelable.Creator<AnchorEntity>() {
        @Override
        public AnchorEntity createFromParcel(Parcel source) {
            return new AnchorEntity(source);
        }

        @Override
        public AnchorEntity[] newArray(int size) {
            return new AnchorEntity[size];
        }
    };

    @Override
    public int getItemType() {
        return itemType;
    }

    public int index;

    public String name;

    public long id;

    public int task_video_id;

    public int content_answer; // 1 = right; 2 = wrong; 3 = tip;

    /**
     * Defaults to 1, so an instance from the no-arg constructor reports item type 1 unless a
     * caller changes it.
     */
    public int itemType = 1; // 锚点list adapter item type

    public double position_x;

    public double position_y;

    public int page;

    public boolean isRecording;

    public int task_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeInt(this.content_answer);
        dest.writeInt(this.page);
        dest.writeDouble(this.position_x);
        dest.writeDouble(this.position_y);
        dest.writeLong(this.id);
        dest.writeInt(this.task_video_id);
        dest.writeString(this.name);
        dest.writeInt(this.index);
        dest.writeByte(this.isRecording ? (byte) 1 : (byte) 0);
        dest.writeInt(this.task_id);
    }
}
