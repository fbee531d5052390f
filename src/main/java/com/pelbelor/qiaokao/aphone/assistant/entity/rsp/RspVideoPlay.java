/*
 * Holds one video play response as public fields, from the trace and MP4 source URLs through
 * counters, popup flags, layout numbers and comments, and lets Android move it between components
 * as a Parcelable. The getters and setters only read and assign those same public fields, so code
 * using either style sees one shared state. writeToParcel and the Parcel constructor walk the
 * fields in one fixed order with matching read and write types. The lists and the nested ClassWork
 * go through their own CREATOR objects, as do SubjectAndAnswerImage and AnchorEntity entries.
 * Nothing validates values; an instance made with the no-argument constructor starts with zeros,
 * nulls and false.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelor.tsdvideo.entity.AnchorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * No field is final or checked, so any caller may change any value at any time; a copy rebuilt
 * from a Parcel is a separate object and does not follow later changes to the original.
 */
public class RspVideoPlay implements Parcelable {

    /**
     * Values meant for video_status; the field is a plain int that nothing in this class compares
     * with these constants, so other numbers pass through parceling unchanged.
     */
    public static final int VIDEO_STATUS_OTHER = 1;
    //相关人员显示所有的轨迹，其他人只显示一部分
    public static final int VIDEO_STATUS_RELATED = 2;
    /**
     * Values for type. Because VIDEO_TYPE_TRACE is 0, the int default, an instance whose type was
     * never assigned reads as the trace kind rather than MP4.
     */
    public static final int VIDEO_TYPE_MP4 = 3;
    public static final int VIDEO_TYPE_TRACE = 0;

    public String answer_combine_image_url;
    public String answer_vector_graph_url;
    public String audio_url;
    public int comment_count;
    public String content_combine_image_url;
    public String content_vector_graph_url;
    public String cover_img_url;
    public int favorite_count;
    public int invite_count;
    /**
     * is_attention, is_favorite and is_praise are ints rather than booleans, so they are parceled
     * with writeInt, unlike is_downlaod, which goes out as a single byte.
     */
    public int is_attention;
    public int is_favorite;
    public int is_praise;
    public int learning_res_id;
    public int payment;
    public int praise_count;
    public String ques_guid;
    public int share_count;
    public int task_id;
    public int task_video_id;
    public String teacher_avatar_url;
    public int teacher_uid;
    /**
     * trace_url, trace_video_point_url and trace_video_url are three separate strings, each
     * parceled in its own slot; nothing here ties their presence to the value of type.
     */
    public String trace_url;
    public String trace_video_point_url;
    public String trace_video_url;
    /**
     * 视频源类型，见 VIDEO_TYPE_TRACE / VIDEO_TYPE_MP4
     */
    public int type;
    /**
     * May be null: writeTypedList then records a count of -1 and createTypedArrayList reads that
     * back as null, so a null list stays null after a round trip instead of turning empty.
     */
    public ArrayList<AnchorEntity> video_anchor_list;
    public int video_status;

    /**
     * 该参数由客户端维护，下载任务列表获取是否下载
     */
    public boolean is_downlaod;

    /**
     * 知识讲解 皮肤类型id
     */
    public int skin_id;

    /**
     * 题目与答案图片
     */
    public List<SubjectAndAnswerImage> question_mapping;
    /**
     * 图片右上角水印，微课投屏使用
     */
    public String water_mark_image_url;


    /**
     * 非会员免费观看时长
     */
    public int free_watch_time;
    /**
     * study_type
     * 精品微课的值：10, 知识讲解：11
     */
    public int study_type;
    public int subject;
    public int template;

    /**
     * The calibration offsets and printed content size are plain ints with no unit or range check
     * here. The order that matters for parceling is the one in writeToParcel and the Parcel
     * constructor, not this declaration order.
     */
    public int calibrate_coor_x;
    public int calibrate_coor_y;
    public int print_content_height;
    public int print_content_width;
    public int source;

    /**
     * video_url and video_cover_img_url sit beside the trace URLs and cover_img_url; no code in
     * this class chooses between them.
     */
    public String video_url;
    public String video_cover_img_url;
    /**
     * 目录名称/name
     */
    public String catalogName;
    /**
     * 微课章节名称/Chapter
     */
    public String partName;
    /**
     * 微课是属于哪个专辑的专辑id
     */
    public int dynamic_id;
    /**
     * 如果视频属于关注号主，有订阅号id/属于哪个订阅号主
     */
    public int subscription_account_id;
    /**
     * 是否弹窗观看时弹出 1-弹出 0- 不弹出
     */
    public int if_subscribe_popup;

    /**
     * 是否需要主页弹窗 1-弹出 0-不弹出
     */
    public int if_home_popup;

    /**
     * 通知点赞和评论的消息id
     */
    public int business_id;

    /**
     * 评论列表
     */
    public ArrayList<CommentsBean> comments;

    /**
     * effective_publish_time is kept as an int and parceled with writeInt like the counters; width
     * and height are likewise bare ints with no check that they are positive.
     */
    public int effective_publish_time;
    public int height;
    public int play_count;
    public int width;

    public String subscription_name;
    public String title;
    public String add_time_str;
    public String subscription_img_url;

    /**
     * Has no getter or setter, so it is reached only as a public field; it is still parceled, just
     * before classwork.
     */
    public String image_cut_url;

    /**
     * May be null: writeParcelable then writes a null marker and readParcelable returns null, so
     * the nested homework block is optional across parceling.
     */
    public ClassWork classwork;

    /**
     * Also has no accessor. It is written last in writeToParcel and read last in the Parcel
     * constructor, so a field appended later must come after it in both.
     */
    public int showComment;


    /**
     * Plain accessors: each getter returns the field as stored and each setter assigns it without
     * conversion or validation.
     */
    public String getSubscription_name() {
        return subscription_name;
    }

    public void setSubscription_name(String subscription_name) {
        this.subscription_name = subscription_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time_str() {
        return add_time_str;
    }

    public void setAdd_time_str(String add_time_str) {
        this.add_time_str = add_time_str;
    }

    public String getSubscription_img_url() {
        return subscription_img_url;
    }

    public void setSubscription_img_url(String subscription_img_url) {
        this.subscription_img_url = subscription_img_url;
    }

    public String getAnswer_combine_image_url() {
        return answer_combine_image_url;
    }

    public void setAnswer_combine_image_url(String answer_combine_image_url) {
        this.answer_combine_image_url = answer_combine_image_url;
    }

    public String getAnswer_vector_graph_url() {
        return answer_vector_graph_url;
    }

    public void setAnswer_vector_graph_url(String answer_vector_graph_url) {
        this.answer_vector_graph_url = answer_vector_graph_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getContent_combine_image_url() {
        return content_combine_image_url;
    }

    public void setContent_combine_image_url(String content_combine_image_url) {
        this.content_combine_image_url = content_combine_image_url;
    }

    public String getContent_vector_graph_url() {
        return content_vector_graph_url;
    }

    public void setContent_vector_graph_url(String content_vector_graph_url) {
        this.content_vector_graph_url = content_vector_graph_url;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public int getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(int invite_count) {
        this.invite_count = invite_count;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getLearning_res_id() {
        return learning_res_id;
    }

    public void setLearning_res_id(int learning_res_id) {
        this.learning_res_id = learning_res_id;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public String getQues_guid() {
        return ques_guid;
    }

    public void setQues_guid(String ques_guid) {
        this.ques_guid = ques_guid;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getTask_video_id() {
        return task_video_id;
    }

    public void setTask_video_id(int task_video_id) {
        this.task_video_id = task_video_id;
    }

    public String getTeacher_avatar_url() {
        return teacher_avatar_url;
    }

    public void setTeacher_avatar_url(String teacher_avatar_url) {
        this.teacher_avatar_url = teacher_avatar_url;
    }

    public int getTeacher_uid() {
        return teacher_uid;
    }

    public void setTeacher_uid(int teacher_uid) {
        this.teacher_uid = teacher_uid;
    }

    public String getTrace_url() {
        return trace_url;
    }

    public void setTrace_url(String trace_url) {
        this.trace_url = trace_url;
    }

    public String getTrace_video_point_url() {
        return trace_video_point_url;
    }

    public void setTrace_video_point_url(String trace_video_point_url) {
        this.trace_video_point_url = trace_video_point_url;
    }

    public String getTrace_video_url() {
        return trace_video_url;
    }

    public void setTrace_video_url(String trace_video_url) {
        this.trace_video_url = trace_video_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * object's anchors.
     */
    public ArrayList<AnchorEntity> getVideo_anchor_list() {
        return video_anchor_list;
    }

    /**
     * Stores the caller's list reference; later edits the caller makes to that list show up here
     * and in the next writeToParcel.
     */
    public void setVideo_anchor_list(ArrayList<AnchorEntity> video_anchor_list) {
        this.video_anchor_list = video_anchor_list;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public boolean isIs_downlaod() {
        return is_downlaod;
    }

    public void setIs_downlaod(boolean is_downlaod) {
        this.is_downlaod = is_downlaod;
    }

    public int getSkin_id() {
        return skin_id;
    }

    public void setSkin_id(int skin_id) {
        this.skin_id = skin_id;
    }

    public List<SubjectAndAnswerImage> getQuestion_mapping() {
        return question_mapping;
    }

    /**
     * Declared as List, but after a round trip through a Parcel it becomes an ArrayList built by
     * createTypedArrayList, whatever List type was set here.
     */
    public void setQuestion_mapping(List<SubjectAndAnswerImage> question_mapping) {
        this.question_mapping = question_mapping;
    }

    public String getWater_mark_image_url() {
        return water_mark_image_url;
    }

    public void setWater_mark_image_url(String water_mark_image_url) {
        this.water_mark_image_url = water_mark_image_url;
    }

    public int getFree_watch_time() {
        return free_watch_time;
    }

    public void setFree_watch_time(int free_watch_time) {
        this.free_watch_time = free_watch_time;
    }

    public int getStudy_type() {
        return study_type;
    }

    public void setStudy_type(int study_type) {
        this.study_type = study_type;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getCalibrate_coor_x() {
        return calibrate_coor_x;
    }

    public void setCalibrate_coor_x(int calibrate_coor_x) {
        this.calibrate_coor_x = calibrate_coor_x;
    }

    public int getCalibrate_coor_y() {
        return calibrate_coor_y;
    }

    public void setCalibrate_coor_y(int calibrate_coor_y) {
        this.calibrate_coor_y = calibrate_coor_y;
    }

    public int getPrint_content_height() {
        return print_content_height;
    }

    public void setPrint_content_height(int print_content_height) {
        this.print_content_height = print_content_height;
    }

    public int getPrint_content_width() {
        return print_content_width;
    }

    public void setPrint_content_width(int print_content_width) {
        this.print_content_width = print_content_width;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_cover_img_url() {
        return video_cover_img_url;
    }

    public void setVideo_cover_img_url(String video_cover_img_url) {
        this.video_cover_img_url = video_cover_img_url;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public int getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getSubscription_account_id() {
        return subscription_account_id;
    }

    public void setSubscription_account_id(int subscription_account_id) {
        this.subscription_account_id = subscription_account_id;
    }

    public int getIf_subscribe_popup() {
        return if_subscribe_popup;
    }

    public void setIf_subscribe_popup(int if_subscribe_popup) {
        this.if_subscribe_popup = if_subscribe_popup;
    }

    public int getIf_home_popup() {
        return if_home_popup;
    }

    public void setIf_home_popup(int if_home_popup) {
        this.if_home_popup = if_home_popup;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public ArrayList<CommentsBean> getComments() {
        return comments;
    }

    /**
     * Stores the caller's list as is; comment_count is a separate field and is not updated when
     * this list changes size.
     */
    public void setComments(ArrayList<CommentsBean> comments) {
        this.comments = comments;
    }

    public int getEffective_publish_time() {
        return effective_publish_time;
    }

    public void setEffective_publish_time(int effective_publish_time) {
        this.effective_publish_time = effective_publish_time;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Static accessor for the same CREATOR instance the Parcel machinery uses; it creates nothing
     * new.
     */
    public static Creator<RspVideoPlay> getCREATOR() {
        return CREATOR;
    }

    /**
     * Needed because declaring the protected Parcel constructor removes Java's implicit
     * no-argument constructor; every field keeps its default, for example type 0, which equals
     * VIDEO_TYPE_TRACE.
     */
    public RspVideoPlay() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in a fixed order that the Parcel constructor reads back one for one.
        // Any new field must be written and read at the same position with matching types. If one
        // writeInt were dropped before a writeString, the following readString would consume that
        // int's four bytes, and every later field would be misread.
        dest.writeString(this.answer_combine_image_url);
        dest.writeString(this.answer_vector_graph_url);
        dest.writeString(this.audio_url);
        dest.writeInt(this.comment_count);
        dest.writeString(this.content_combine_image_url);
        dest.writeString(this.content_vector_graph_url);
        dest.writeString(this.cover_img_url);
        dest.writeInt(this.favorite_count);
        dest.writeInt(this.invite_count);
        dest.writeInt(this.is_attention);
        dest.writeInt(this.is_favorite);
        dest.writeInt(this.is_praise);
        dest.writeInt(this.learning_res_id);
        dest.writeInt(this.payment);
        dest.writeInt(this.praise_count);
        dest.writeString(this.ques_guid);
        dest.writeInt(this.share_count);
        dest.writeInt(this.task_id);
        dest.writeInt(this.task_video_id);
        dest.writeString(this.teacher_avatar_url);
        dest.writeInt(this.teacher_uid);
        dest.writeString(this.trace_url);
        dest.writeString(this.trace_video_point_url);
        dest.writeString(this.trace_video_url);
        dest.writeInt(this.type);
        // writeTypedList writes the element count, then each AnchorEntity through its own
        // writeToParcel; the count is -1 for a null list.
        dest.writeTypedList(this.video_anchor_list);
        dest.writeInt(this.video_status);
        // The flag goes out as one byte, 1 for true and 0 for false, and is read back by testing
        // for nonzero.
        dest.writeByte(this.is_downlaod ? (byte) 1 : (byte) 0);
        dest.writeInt(this.skin_id);
        // Each element writes itself through SubjectAndAnswerImage.writeToParcel, which stores its
        // short type as an int.
        dest.writeTypedList(this.question_mapping);
        dest.writeString(this.water_mark_image_url);
        // free_watch_time and study_type are bare ints; a study_type such as 10 or 11 is copied as
        // written, with no check against those two values.
        dest.writeInt(this.free_watch_time);
        dest.writeInt(this.study_type);
        dest.writeInt(this.subject);
        dest.writeInt(this.template);
        dest.writeInt(this.calibrate_coor_x);
        dest.writeInt(this.calibrate_coor_y);
        dest.writeInt(this.print_content_height);
        dest.writeInt(this.print_content_width);
        dest.writeInt(this.source);
        dest.writeString(this.video_url);
        dest.writeString(this.video_cover_img_url);
        dest.writeString(this.catalogName);
        dest.writeString(this.partName);
        dest.writeInt(this.dynamic_id);
        dest.writeInt(this.subscription_account_id);
        dest.writeInt(this.if_subscribe_popup);
        dest.writeInt(this.if_home_popup);
        dest.writeInt(this.business_id);
        // Uses the same typed-list format, with each CommentsBean writing its own ten values.
        dest.writeTypedList(this.comments);
        dest.writeInt(this.effective_publish_time);
        dest.writeInt(this.height);
        dest.writeInt(this.play_count);
        dest.writeInt(this.width);
        dest.writeString(this.subscription_name);
        dest.writeString(this.title);
        dest.writeString(this.add_time_str);
        dest.writeString(this.subscription_img_url);
        dest.writeString(this.image_cut_url);
        // writeParcelable records the class name before the content, which is why the reader needs
        // a class loader that can find ClassWork; flags are passed on unchanged.
        dest.writeParcelable(this.classwork, flags);
        dest.writeInt(this.showComment);
    }

    /**
     * Rebuilds an instance by reading in exactly the order writeToParcel wrote. It is protected,
     * so code outside the package and subclasses reaches it through CREATOR.
     */
    protected RspVideoPlay(Parcel in) {
        this.answer_combine_image_url = in.readString();
        this.answer_vector_graph_url = in.readString();
        this.audio_url = in.readString();
        this.comment_count = in.readInt();
        this.content_combine_image_url = in.readString();
        this.content_vector_graph_url = in.readString();
        this.cover_img_url = in.readString();
        this.favorite_count = in.readInt();
        this.invite_count = in.readInt();
        this.is_attention = in.readInt();
        this.is_favorite = in.readInt();
        this.is_praise = in.readInt();
        this.learning_res_id = in.readInt();
        this.payment = in.readInt();
        this.praise_count = in.readInt();
        this.ques_guid = in.readString();
        this.share_count = in.readInt();
        this.task_id = in.readInt();
        this.task_video_id = in.readInt();
        this.teacher_avatar_url = in.readString();
        this.teacher_uid = in.readInt();
        this.trace_url = in.readString();
        this.trace_video_point_url = in.readString();
        this.trace_video_url = in.readString();
        this.type = in.readInt();
        // createTypedArrayList reads the count and calls AnchorEntity.CREATOR once per element; a
        // count of -1 gives null rather than an empty list.
        this.video_anchor_list = in.createTypedArrayList(AnchorEntity.CREATOR);
        this.video_status = in.readInt();
        // Any nonzero byte becomes true; writeToParcel only ever writes 1 or 0.
        this.is_downlaod = in.readByte() != 0;
        this.skin_id = in.readInt();
        // Yields an ArrayList or null, even if the original field held another List
        // implementation.
        this.question_mapping = in.createTypedArrayList(SubjectAndAnswerImage.CREATOR);
        this.water_mark_image_url = in.readString();
        this.free_watch_time = in.readInt();
        this.study_type = in.readInt();
        this.subject = in.readInt();
        this.template = in.readInt();
        this.calibrate_coor_x = in.readInt();
        this.calibrate_coor_y = in.readInt();
        this.print_content_height = in.readInt();
        this.print_content_width = in.readInt();
        this.source = in.readInt();
        this.video_url = in.readString();
        this.video_cover_img_url = in.readString();
        this.catalogName = in.readString();
        this.partName = in.readString();
        this.dynamic_id = in.readInt();
        this.subscription_account_id = in.readInt();
        this.if_subscribe_popup = in.readInt();
        this.if_home_popup = in.readInt();
        this.business_id = in.readInt();
        // Uses CommentsBean.CREATOR, so the nested class must also keep its own write and read
        // orders in step.
        this.comments = in.createTypedArrayList(CommentsBean.CREATOR);
        this.effective_publish_time = in.readInt();
        this.height = in.readInt();
        this.play_count = in.readInt();
        this.width = in.readInt();
        this.subscription_name = in.readString();
        this.title = in.readString();
        this.add_time_str = in.readString();
        this.subscription_img_url = in.readString();
        this.image_cut_url = in.readString();
        // The class loader of ClassWork lets readParcelable resolve the class name written by
        // writeParcelable and find its CREATOR.
        this.classwork = in.readParcelable(ClassWork.class.getClassLoader());
        this.showComment = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling;
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Creator<RspVideoPlay> CREATOR = new Creator<RspVideoPlay>() {
        @Override
        public RspVideoPlay createFromParcel(Parcel source) {
            return new RspVideoPlay(source);
        }

        @Override
        public RspVideoPlay[] newArray(int size) {
            return new RspVideoPlay[size];
        }
    };

    /**
     * One entry of the comments list. It is parceled independently with its own ten-value order,
     * and RspVideoPlay reads a list of them through CommentsBean.CREATOR.
     */
    public static class CommentsBean implements Parcelable {
        public String add_time_str;
        public String avatar_url;
        public int comment_id;
        public String content;
        public int reply_count;
        public int reply_id;
        public int task_id;
        public int task_video_id;
        public int uid;
        public String user_name;

        public CommentsBean() {
        }

        public String getAdd_time_str() {
            return add_time_str;
        }

        public void setAdd_time_str(String add_time_str) {
            this.add_time_str = add_time_str;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public int getReply_id() {
            return reply_id;
        }

        public void setReply_id(int reply_id) {
            this.reply_id = reply_id;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public int getTask_video_id() {
            return task_video_id;
        }

        public void setTask_video_id(int task_video_id) {
            this.task_video_id = task_video_id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the ten values are only strings and ints.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings and ints are interleaved in declaration order; the Parcel constructor below
            // must match it field for field, using readString for strings and readInt for ints.
            dest.writeString(this.add_time_str);
            dest.writeString(this.avatar_url);
            dest.writeInt(this.comment_id);
            dest.writeString(this.content);
            dest.writeInt(this.reply_count);
            dest.writeInt(this.reply_id);
            dest.writeInt(this.task_id);
            dest.writeInt(this.task_video_id);
            dest.writeInt(this.uid);
            dest.writeString(this.user_name);
        }

        /**
         * Mirrors writeToParcel; a null string written there comes back as null here.
         */
        protected CommentsBean(Parcel in) {
            this.add_time_str = in.readString();
            this.avatar_url = in.readString();
            this.comment_id = in.readInt();
            this.content = in.readString();
            this.reply_count = in.readInt();
            this.reply_id = in.readInt();
            this.task_id = in.readInt();
            this.task_video_id = in.readInt();
            this.uid = in.readInt();
            this.user_name = in.readString();
        }

        /**
         * Used by createTypedArrayList when RspVideoPlay rebuilds its comments; newArray gives an
         * array of nulls of the given size.
         */
        public static final Parcelable.Creator<CommentsBean> CREATOR = new Parcelable.Creator<CommentsBean>() {
            @Override
            public CommentsBean createFromParcel(Parcel source) {
                return new CommentsBean(source);
            }

            @Override
            public CommentsBean[] newArray(int size) {
                return new CommentsBean[size];
            }
        };
    }


    //精品微课作业用
    public static class ClassWork implements Parcelable {
        /**
         * All four values are plain ints with no range check, and all four are parceled in
         * declaration order.
         */
        public int if_has_classwork;
        public int push_time;
        public int classwork_study_count;
        public int practiced;//是否已做 1-已做 0-未做

        public ClassWork() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four writeInt calls, so after the class-name header the block always takes a fixed
            // sixteen bytes inside the enclosing RspVideoPlay parcel.
            dest.writeInt(this.if_has_classwork);
            dest.writeInt(this.push_time);
            dest.writeInt(this.classwork_study_count);
            dest.writeInt(this.practiced);
        }

        /**
         * Reads the four ints back in the same order; swapping two reads would silently exchange
         * values, for example push_time and practiced.
         */
        protected ClassWork(Parcel in) {
            this.if_has_classwork = in.readInt();
            this.push_time = in.readInt();
            this.classwork_study_count = in.readInt();
            this.practiced = in.readInt();
        }

        /**
         * Found by readParcelable through ClassWork's class loader when RspVideoPlay is rebuilt.
         */
        public static final Parcelable.Creator<ClassWork> CREATOR = new Parcelable.Creator<ClassWork>() {
            @Override
            public ClassWork createFromParcel(Parcel source) {
                return new ClassWork(source);
            }

            @Override
            public ClassWork[] newArray(int size) {
                return new ClassWork[size];
            }
        };
    }
}
