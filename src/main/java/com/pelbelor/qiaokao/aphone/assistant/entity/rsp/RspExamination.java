/*
 * Describes one exam paper or practice resource, including whether listening, answers and the
 * e-book are enabled, and is Parcelable. Its constants name the values of type, teaching_aids_type
 * and enable_listen. Parceling writes the thirteen fields in declaration order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

// 试卷资料
public class RspExamination implements Parcelable{
    /**
     * TYPE_EXAM_MORE is a value for type, while AIDS_TYPE_PRACTICE and AIDS_TYPE_PAPER are values
     * for teaching_aids_type. Type 2 and AIDS_TYPE_PAPER share the number 2, so compare each
     * constant only with its own field.
     */
    public final static int TYPE_EXAM_MORE = 2;         // 更多试卷
    public final static int AIDS_TYPE_PRACTICE = 1;    // 课后练习
    public final static int AIDS_TYPE_PAPER = 2;       // 试卷
    // 听读题 状态
    public final static int LISTEN_DISABLE = 0;
    public final static int LISTEN_ENABLE = 1;
    public int type;
    public String desc;
    public String cover_img_url;
    public String grade_name;
    public int learning_res_id;
    public String name;
    public String subject_name;
    public int teaching_aids_type;
    public int book_id;             // 电子书籍id
    /**
     * Takes LISTEN_DISABLE (0) or LISTEN_ENABLE (1); enable_answer and enable_ebook follow the
     * same 0/1 scheme, but no constants exist for them.
     */
    public int enable_listen;       // 音频聆听 0 不可用 1 可用
    public int enable_answer;       // 答案 0 不可用，1 可用
    public int enable_ebook;        // 电子书 0 不可用 1、可用
    public String book_name;

    public RspExamination(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.desc);
        dest.writeString(this.cover_img_url);
        dest.writeString(this.grade_name);
        dest.writeInt(this.learning_res_id);
        dest.writeString(this.name);
        dest.writeString(this.subject_name);
        dest.writeInt(this.teaching_aids_type);
        dest.writeInt(this.book_id);
        dest.writeInt(this.enable_listen);
        dest.writeInt(this.enable_answer);
        dest.writeInt(this.enable_ebook);
        dest.writeString(this.book_name);
    }

    protected RspExamination(Parcel in) {
        this.type = in.readInt();
        this.desc = in.readString();
        this.cover_img_url = in.readString();
        this.grade_name = in.readString();
        this.learning_res_id = in.readInt();
        this.name = in.readString();
        this.subject_name = in.readString();
        this.teaching_aids_type = in.readInt();
        this.book_id = in.readInt();
        this.enable_listen = in.readInt();
        this.enable_answer = in.readInt();
        this.enable_ebook = in.readInt();
        this.book_name = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling.
     */
    public static final Creator<RspExamination> CREATOR = new Creator<RspExamination>() {
        @Override
        public RspExamination createFromParcel(Parcel source) {
            return new RspExamination(source);
        }

        @Override
        public RspExamination[] newArray(int size) {
            return new RspExamination[size];
        }
    };
}
