/*
 * Holds one skin's settings (background image URLs, color strings, id, name and type, plus local
 * background file paths) and makes them Parcelable for passing between Android components.
 * writeToParcel and the Parcel constructor share one field order that defines the parcel layout,
 * and CREATOR builds instances from that layout.
 */
package com.pelbelor.tsdvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 皮肤
 */

public class RspSkin implements Parcelable {

    public static int SKIN_TYPE_COLOR = 0;
    public static int SKIN_TYPE_IMAGE = 1;

    public String back1_img_url;//课本类型1背景
    public String back2_img_url;//课本类型2背景
    public String back_img_color;//背景颜色
    public String back_img_url;//背景图片
    public String back3_img_url;//错题本
    public int id;// 皮肤id
    public int is_default;//默认
    public String name;// 皮肤名字
    public String notes1_color_rgb;//标注1颜色
    public String notes2_color_rgb;//标注2颜色
    public String notes3_color_rgb;//标注3颜色
    public String similar1_color_rgb;//相似1背景
    public String similar2_color_rgb;//相似2背景
    public String similar3_color_rgb;//相似3背景
    public String similar4_color_rgb;//相似4背景
    public String similar5_color_rgb;//相似5背景
    public String question_color_rgb;//题目背景
    public int type;// 皮肤类型

    /**
     * These local background paths are written last to the parcel, so they survive a Parcel round
     * trip along with the URL fields.
     */
    public String back_img_local_path;
    public String back_img_local_path_landspace;


    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout: five strings, id and is_default, name, eight color
        // strings, type, then the two local paths. The constructor below must mirror it exactly.
        dest.writeString(this.back1_img_url);
        dest.writeString(this.back2_img_url);
        dest.writeString(this.back_img_color);
        dest.writeString(this.back_img_url);
        dest.writeString(this.back3_img_url);
        dest.writeInt(this.id);
        dest.writeInt(this.is_default);
        dest.writeString(this.name);
        dest.writeString(this.notes1_color_rgb);
        dest.writeString(this.notes2_color_rgb);
        dest.writeString(this.notes3_color_rgb);
        dest.writeString(this.similar1_color_rgb);
        dest.writeString(this.similar2_color_rgb);
        dest.writeString(this.similar3_color_rgb);
        dest.writeString(this.similar4_color_rgb);
        dest.writeString(this.similar5_color_rgb);
        dest.writeInt(this.type);
        dest.writeString(this.back_img_local_path);
        dest.writeString(this.back_img_local_path_landspace);
    }

    public RspSkin() {
    }

    /**
     * Reads in the same order as writeToParcel; any mismatch would put values into the wrong
     * fields.
     */
    protected RspSkin(Parcel in) {
        this.back1_img_url = in.readString();
        this.back2_img_url = in.readString();
        this.back_img_color = in.readString();
        this.back_img_url = in.readString();
        this.back3_img_url = in.readString();
        this.id = in.readInt();
        this.is_default = in.readInt();
        this.name = in.readString();
        this.notes1_color_rgb = in.readString();
        this.notes2_color_rgb = in.readString();
        this.notes3_color_rgb = in.readString();
        this.similar1_color_rgb = in.readString();
        this.similar2_color_rgb = in.readString();
        this.similar3_color_rgb = in.readString();
        this.similar4_color_rgb = in.readString();
        this.similar5_color_rgb = in.readString();
        this.type = in.readInt();
        this.back_img_local_path = in.readString();
        this.back_img_local_path_landspace = in.readString();
    }

    /**
     * Android uses this to rebuild RspSkin objects from a Parcel and to size arrays of them.
     */
    public static final Creator<RspSkin> CREATOR = new Creator<RspSkin>() {
        @Override
        public RspSkin createFromParcel(Parcel source) {
            return new RspSkin(source);
        }

        @Override
        public RspSkin[] newArray(int size) {
            return new RspSkin[size];
        }
    };
}
