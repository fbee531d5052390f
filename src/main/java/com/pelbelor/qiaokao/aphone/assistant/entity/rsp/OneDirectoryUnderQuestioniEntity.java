/*
 * Models one question page, with audio, image, size and position data, plus the sub-questions on
 * it, each holding its answer areas. toString renders JSON-shaped text by concatenation and nests
 * the sub-questions' own toString output. Parceling writes a fixed sequence of fields, then the
 * sub-question list through Java serialization, then height and width; the Parcel constructor must
 * read in that same sequence. RectLoction and PointLocation are separate Parcelable coordinate
 * holders, each with its own fixed field order.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OneDirectoryUnderQuestioniEntity implements Parcelable {

    /**
     * Both constants are Strings, while if_split_audio is an int, so they cannot be compared with
     * that field directly.
     */
    public static final String ZERO_0= "0";//组合作业未拆分

    public static final String ONE_1 ="1";//组合作业已拆分

    @Override
    public String toString() {
        // String fields are wrapped in double quotes as they are, so a null string prints as
        // "null" in quotes. Numbers are printed bare, and sub_questions goes through
        // List.toString, giving for example [{"audio_begin":0,...}, {...}], or a bare null when
        // the list is null.
        return "{" +
                "\"absolute_location\":" + "\""+absolute_location + "\"" +
                ",\"audio_id\":" + audio_id +
                ",\"audio_url\":" + "\""+audio_url + "\"" +
                ",\"business_id\":" + business_id +
                ",\"code\":" + "\""+code + "\"" +
                ",\"id\":" + id +
                ",\"if_more_page\":" + if_more_page +
                ",\"image_id\":" + image_id +
                ",\"image_thumb_id\":" + image_thumb_id +
                ",\"image_thumb_url\":" + "\""+image_thumb_url + "\"" +
                ",\"image_url\":" + "\""+image_url + "\"" +
                ",\"page_id\":" + page_id +
                ",\"page_no\":" + page_no +
                ",\"page_size\":" + page_size +
                ",\"sort\":" + sort +
                ",\"sub_question_count\":" + sub_question_count +
                ",\"subject_id\":" + subject_id +
                ",\"type\":" + type +
                ",\"sub_questions\":" + sub_questions +
                '}';
    }

    /**
     * Parceled right after type and before sub_questions, which is not its declaration position.
     */
    public int if_split_audio;  //组合作业音频是否拆分 :0否,1是

    public String absolute_location;
    public int audio_id;
    public String audio_url;
    public int business_id;
    public String code;
    public int id;

    public int if_more_page;

    public int image_id;
    public int image_thumb_id;
    public String image_thumb_url;
    public String image_url;

    public int page_id;
    public int page_no;
    public int page_size;
    public int sort;
    public int sub_question_count;
    public int subject_id;
    public int type;
    /**
     * height and width are written after the sub-question list, so they are the last two reads in
     * the Parcel constructor.
     */
    public int height;
    public int width;
    /**
     * May be null before parceling; after unparceling it is always a fresh ArrayList.
     */
    public List<SubQuestionsBean> sub_questions;

    public OneDirectoryUnderQuestioniEntity() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.absolute_location);
        dest.writeInt(this.audio_id);
        dest.writeString(this.audio_url);
        dest.writeInt(this.business_id);
        dest.writeString(this.code);
        dest.writeInt(this.id);
        dest.writeInt(this.if_more_page);
        dest.writeInt(this.image_id);
        dest.writeInt(this.image_thumb_id);
        dest.writeString(this.image_thumb_url);
        dest.writeString(this.image_url);
        dest.writeInt(this.page_id);
        dest.writeInt(this.page_no);
        dest.writeInt(this.page_size);
        dest.writeInt(this.sort);
        dest.writeInt(this.sub_question_count);
        dest.writeInt(this.subject_id);
        dest.writeInt(this.type);
        dest.writeInt(this.if_split_audio);
        // writeList writes SubQuestionsBean elements by value through Java serialization,
        // so SubQuestionsBean and its QuestionAreasBean elements are Serializable.
        dest.writeList(this.sub_questions);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
    }

    protected OneDirectoryUnderQuestioniEntity(Parcel in) {
        // Each read mirrors a write in writeToParcel; null strings come back as null.
        this.absolute_location = in.readString();
        this.audio_id = in.readInt();
        this.audio_url = in.readString();
        this.business_id = in.readInt();
        this.code = in.readString();
        this.id = in.readInt();
        this.if_more_page = in.readInt();
        this.image_id = in.readInt();
        this.image_thumb_id = in.readInt();
        this.image_thumb_url = in.readString();
        this.image_url = in.readString();
        this.page_id = in.readInt();
        this.page_no = in.readInt();
        this.page_size = in.readInt();
        this.sort = in.readInt();
        this.sub_question_count = in.readInt();
        this.subject_id = in.readInt();
        this.type = in.readInt();
        this.if_split_audio = in.readInt();
        // readList appends into an existing list, so the list is created first; this also keeps
        // the field non-null.
        this.sub_questions=new ArrayList<>();
        // The SubQuestionsBean class loader is used to resolve the serialized element classes when
        // they are read back.
        in.readList(this.sub_questions, SubQuestionsBean.class.getClassLoader());
        this.height = in.readInt();
        this.width = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR; newArray supports typed arrays of this class.
     */
    public static final Parcelable.Creator<OneDirectoryUnderQuestioniEntity> CREATOR = new Parcelable.Creator<OneDirectoryUnderQuestioniEntity>() {
        @Override
        public OneDirectoryUnderQuestioniEntity createFromParcel(Parcel source) {
            return new OneDirectoryUnderQuestioniEntity(source);
        }

        @Override
        public OneDirectoryUnderQuestioniEntity[] newArray(int size) {
            return new OneDirectoryUnderQuestioniEntity[size];
        }
    };

    /**
     * Serializable only, not Parcelable, because the enclosing class writes it with writeList,
     * which serializes it. Every field added here, including the list object holding
     * question_areas and its elements, must also be Serializable, or writeToParcel fails with a
     * runtime exception.
     */
    public static class SubQuestionsBean implements Serializable {
        /**
         * audio_begin : 0
         * audio_end : 5500
         * id : 1107236
         * img_question_id : 43739
         * sort : 1
         * question_areas : [{"absolute_location":"24,11;650,11;24,210;650,210","ai_type":0,"answer":"Jiangsu","connection_point_location":"","id":1479694,"if_ai":0,"img_question_id":43739,"relative_location":"0.037,0.047;0.992,0.047;0.037,0.898;0.992,0.898","sort":1,"sub_question_id":1107236,"type":1}]
         */

        public int audio_begin;
        /**
         * Together with audio_begin it bounds a span; the sample shows 0 to 5500.
         */
        public int audio_end;
        public int id;
        public int img_question_id;
        public int sort;
        public List<QuestionAreasBean> question_areas;

        @Override
        public String toString() {
            return "{" +
                    "\"audio_begin\":" + audio_begin +
                    ",\"audio_end\":" + audio_end +
                    ",\"id\":" + id +
                    ",\"img_question_id\":" + img_question_id +
                    ",\"sort\":" + sort +
                    ",\"question_areas\":" + question_areas +
                    '}';
        }

        /**
         * Implements both interfaces: inside a SubQuestionsBean it travels through Java
         * serialization, so its Parcelable methods are used only when an instance is parceled on
         * its own.
         */
        public static class QuestionAreasBean implements Parcelable, Serializable {
            /**
             * absolute_location : 24,11;650,11;24,210;650,210
             * ai_type : 0
             * answer : Jiangsu
             * connection_point_location :
             * id : 1479694
             * if_ai : 0
             * img_question_id : 43739
             * relative_location : 0.037,0.047;0.992,0.047;0.037,0.898;0.992,0.898
             * sort : 1
             * sub_question_id : 1107236
             * type : 1
             */

            public String absolute_location;
            public int ai_type;
            public String answer;
            /**
             * Empty in the sample, so an empty string is a normal value here.
             */
            public String connection_point_location;
            public int id;
            public int if_ai;
            public int img_question_id;
            /**
             * Uses the same format as absolute_location, four x,y pairs separated by semicolons,
             * but with fractional values; in the sample, the absolute pairs are the corners of a
             * rectangle.
             */
            public String relative_location;
            public int sort;
            public int sub_question_id;
            public int type;

            @Override
            public String toString() {
                return "{" +
                        "\"absolute_location\":" + "\""+absolute_location + "\"" +
                        ",\"ai_type\":" + ai_type +
                        ",\"answer\":" + "\""+answer + "\"" +
                        ",\"connection_point_location\":" + "\""+connection_point_location + "\"" +
                        ",\"id\":" + id +
                        ",\"if_ai\":" + if_ai +
                        ",\"img_question_id\":" + img_question_id +
                        ",\"relative_location\":" + "\""+relative_location + "\"" +
                        ",\"sort\":" + sort +
                        ",\"sub_question_id\":" + sub_question_id +
                        ",\"type\":" + type +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.absolute_location);
                dest.writeInt(this.ai_type);
                dest.writeString(this.answer);
                dest.writeString(this.connection_point_location);
                dest.writeInt(this.id);
                dest.writeInt(this.if_ai);
                dest.writeInt(this.img_question_id);
                dest.writeString(this.relative_location);
                dest.writeInt(this.sort);
                dest.writeInt(this.sub_question_id);
                dest.writeInt(this.type);
            }

            public QuestionAreasBean() {
            }

            /**
             * Must stay in step with writeToParcel, read for read.
             */
            protected QuestionAreasBean(Parcel in) {
                this.absolute_location = in.readString();
                this.ai_type = in.readInt();
                this.answer = in.readString();
                this.connection_point_location = in.readString();
                this.id = in.readInt();
                this.if_ai = in.readInt();
                this.img_question_id = in.readInt();
                this.relative_location = in.readString();
                this.sort = in.readInt();
                this.sub_question_id = in.readInt();
                this.type = in.readInt();
            }

            /**
             * Used by Android to rebuild an instance when a QuestionAreasBean is parceled
             * directly.
             */
            public static final Parcelable.Creator<QuestionAreasBean> CREATOR = new Parcelable.Creator<QuestionAreasBean>() {
                @Override
                public QuestionAreasBean createFromParcel(Parcel source) {
                    return new QuestionAreasBean(source);
                }

                @Override
                public QuestionAreasBean[] newArray(int size) {
                    return new QuestionAreasBean[size];
                }
            };
        }
    }

    /**
     * Holds two corners as x1,y1 and x2,y2. The parcel order is y1, x1, y2, x2, which matches
     * neither the declaration order nor a natural x-then-y order, so writes and reads must both
     * keep it.
     */
    public static class RectLoction implements Parcelable {
        public RectLoction() {

        }

        /**
         * Declared in the order y1, x2, y2, x1; this order has no effect on parceling, which
         * follows writeToParcel.
         */
        public int y1,x2,y2,x1;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.y1);
            dest.writeInt(this.x1);
            dest.writeInt(this.y2);
            dest.writeInt(this.x2);
        }

        protected RectLoction(Parcel in) {
            // Reads in the same y1, x1, y2, x2 order that writeToParcel used.
            this.y1 = in.readInt();
            this.x1 = in.readInt();
            this.y2 = in.readInt();
            this.x2 = in.readInt();
        }

        /**
         * Uses the qualified nested names; it works the same as the short form.
         */
        public static final Parcelable.Creator<RectLoction> CREATOR = new Parcelable.Creator<RectLoction>() {
            @Override
            public OneDirectoryUnderQuestioniEntity.RectLoction createFromParcel(Parcel source) {
                return new OneDirectoryUnderQuestioniEntity.RectLoction(source);
            }

            @Override
            public OneDirectoryUnderQuestioniEntity.RectLoction[] newArray(int size) {
                return new OneDirectoryUnderQuestioniEntity.RectLoction[size];
            }
        };
    }

    /**
     * A page id plus two x,y points; unlike RectLoction, it has a toString and keeps its fields in
     * declaration order when parceled.
     */
    public static class PointLocation implements Parcelable {
        public int page_id ;
        public int x1  ;
        public int y1 ;
        public int x2 ;
        public int y2 ;

        public PointLocation() {
        }

        @Override
        public String toString() {
            return
                    "{" +
                     "\"page_id\":" + page_id +
                    ",\"x1\":" + x1 +
                    ",\"y1\":" + y1 +
                    ",\"x2\":" + x2 +
                    ",\"y2\":" + y2 +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.page_id);
            dest.writeInt(this.x1);
            dest.writeInt(this.y1);
            dest.writeInt(this.x2);
            dest.writeInt(this.y2);
        }

        protected PointLocation(Parcel in) {
            this.page_id = in.readInt();
            this.x1 = in.readInt();
            this.y1 = in.readInt();
            this.x2 = in.readInt();
            this.y2 = in.readInt();
        }

        /**
         * Android finds this field by the name CREATOR when unparceling a PointLocation.
         */
        public static final Parcelable.Creator<PointLocation> CREATOR = new Parcelable.Creator<PointLocation>() {
            @Override
            public OneDirectoryUnderQuestioniEntity.PointLocation createFromParcel(Parcel source) {
                return new OneDirectoryUnderQuestioniEntity.PointLocation(source);
            }

            @Override
            public OneDirectoryUnderQuestioniEntity.PointLocation[] newArray(int size) {
                return new OneDirectoryUnderQuestioniEntity.PointLocation[size];
            }
        };
    }
}
