/*
 * Describes an exam-point entry made of resource modules, each holding question items, plus a list
 * of counts. Only ResourceModuleQues is Parcelable, so it alone can be written to a Parcel; the
 * outer types hold plain fields.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 考点内容
public class RspExamContent {
    public List<ResourceModule> res_module;
    /**
     * Each ExamCount carries only an index.
     */
    public List<ExamCount> examCounts;

    public int id;
    public String name;
    public String cover_img_url;
    public int type;
    public int index;

    public static class ResourceModule{
        public int module_id;
        public String module_name;
        public List<ResourceModuleQues> res_module_ques;
    }

    public static class ExamCount{
        public int index;
    }

    public static class ResourceModuleQues implements Parcelable{
        public String ques_guid;
        public String ques_name;
        /**
         * A String here, while both GuidItem types keep ques_order as an int.
         */
        public String ques_order;
        public String title;

        public ResourceModuleQues(){}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ques_guid);
            dest.writeString(this.ques_name);
            dest.writeString(this.ques_order);
            dest.writeString(this.title);
        }

        protected ResourceModuleQues(Parcel in) {
            this.ques_guid = in.readString();
            this.ques_name = in.readString();
            this.ques_order = in.readString();
            this.title = in.readString();
        }

        /**
         * Named CREATOR so Android can find it to rebuild instances and allocate arrays.
         */
        public static final Creator<ResourceModuleQues> CREATOR = new Creator<ResourceModuleQues>() {
            @Override
            public ResourceModuleQues createFromParcel(Parcel source) {
                return new ResourceModuleQues(source);
            }

            @Override
            public ResourceModuleQues[] newArray(int size) {
                return new ResourceModuleQues[size];
            }
        };
    }
}
