/*
 * Describes one directory node in a book's course listing, including parent link, sort key and
 * question count, and is Parcelable so it can be passed between Android components. Parceling
 * writes all fields in declaration order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

public class ListenCourseDirectoryEntity implements Parcelable {

    //有题目
    public static final int HAS_QUESTIONS_YES_1= 1;
    //没有题目
    public static final int HAS_QUESTIONS_NO_0= 0;


    public int book_id;  //教材id

    public int book_type;  //1听写，2检测

    public String content; //目录名称

    public int exercise_type;

    public int grade;

    public int id;  //课程id

    public int if_unit_node; //是否是单元节点

    public String manual_code;

    public int natural_code; //自然码

    public int parent_id; //父ID

    public int question_count;

    public int sort; //排序号

    public int type;

    public int volume; //册别ID

    /**
     * Its documented values, 1 and 0, match HAS_QUESTIONS_YES_1 and HAS_QUESTIONS_NO_0.
     */
    public int has_questions; //目录下是否有题目 1 有题目 0 没有题目

    /**
     * Builds an empty instance to be filled field by field; the Parcel constructor is a separate,
     * protected path.
     */
    public ListenCourseDirectoryEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.book_id);
        dest.writeInt(this.book_type);
        dest.writeString(this.content);
        dest.writeInt(this.exercise_type);
        dest.writeInt(this.grade);
        dest.writeInt(this.id);
        dest.writeInt(this.if_unit_node);
        dest.writeString(this.manual_code);
        dest.writeInt(this.natural_code);
        dest.writeInt(this.parent_id);
        dest.writeInt(this.question_count);
        dest.writeInt(this.sort);
        dest.writeInt(this.type);
        dest.writeInt(this.volume);
        dest.writeInt(this.has_questions);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a null string comes back as null.
     */
    protected ListenCourseDirectoryEntity(Parcel in) {
        this.book_id = in.readInt();
        this.book_type = in.readInt();
        this.content = in.readString();
        this.exercise_type = in.readInt();
        this.grade = in.readInt();
        this.id = in.readInt();
        this.if_unit_node = in.readInt();
        this.manual_code = in.readString();
        this.natural_code = in.readInt();
        this.parent_id = in.readInt();
        this.question_count = in.readInt();
        this.sort = in.readInt();
        this.type = in.readInt();
        this.volume = in.readInt();
        this.has_questions = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<ListenCourseDirectoryEntity> CREATOR = new Parcelable.Creator<ListenCourseDirectoryEntity>() {
        @Override
        public ListenCourseDirectoryEntity createFromParcel(Parcel source) {
            return new ListenCourseDirectoryEntity(source);
        }

        @Override
        public ListenCourseDirectoryEntity[] newArray(int size) {
            return new ListenCourseDirectoryEntity[size];
        }
    };
}
