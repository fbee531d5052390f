package com.pelbelor.qiaokao.aphone.common.util;

import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import zhl.common.utils.JsonHp;

/**
 * Copies a video between the server's download info and the stored downloaded video.
 */
public class VideoConverter {

    /**
     * The stored row of a downloaded video; the question/answer page list is kept as JSON in
     * ques_map.
     */
    public static VideoEntity toVideoEntity(RspVideoDownEntity item) {
        // item must not be null. Every field copied here is also copied back in
        // toRspVideoDownEntity. A field added to only one of the two is lost when a video is
        // stored and read again.
        VideoEntity entity = new VideoEntity();
        entity.id = item.id;
        entity.data_id = item.data_id;
        entity.ques_url = item.ques_url;
        entity.task_id = item.task_id;
        entity.video_duration = item.video_duration;
        entity.state = item.state;
        entity.answer_combine_image_url = item.answer_combine_image_url;
        entity.audio_url = item.audio_url;
        entity.content_combine_image_url = item.content_combine_image_url;
        entity.duration = item.duration;
        entity.module_id = item.module_id;
        entity.module_name = item.module_name;
        entity.ques_guid = item.ques_guid;
        entity.ques_order = item.ques_order;
        entity.question_name = item.question_name;
        entity.task_video_id = item.task_video_id;
        entity.teacher_avatar_url = item.teacher_avatar_url;
        entity.teacher_name = item.teacher_name;
        entity.teacher_uid = item.teacher_uid;
        entity.trace_url = item.trace_url;
        entity.trace_video_point_url = item.trace_video_point_url;
        entity.skin_id = item.skin_id;
        entity.video_size = item.video_size;
        // The page list is stored as one JSON string. A null list stays null rather than becoming
        // the text "null".
        entity.ques_map = item.question_mapping == null ? null : JsonHp.getGson().toJson(item.question_mapping);
        // The field names differ on the two sides: water_mark_image_url here, water_mark_url in
        // the stored row.
        entity.water_mark_url = item.water_mark_image_url;
        entity.template = item.template;
        entity.calibrate_coor_x = item.calibrate_coor_x;
        entity.calibrate_coor_y = item.calibrate_coor_y;
        entity.print_content_height = item.print_content_height;
        entity.print_content_width = item.print_content_width;
        entity.catalog_name = item.catalog_name;
        entity.part_name = item.part_name;
        return entity;
    }

    /** The stored rows of several downloaded videos, in list order. */
    public static VideoEntity[] toVideoEntities(List<RspVideoDownEntity> items) {
        // A null list gives an empty array. Otherwise entities[i] comes from items[i], so the
        // order is kept.
        VideoEntity[] entities = new VideoEntity[items == null ? 0 : items.size()];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = toVideoEntity(items.get(i));
        }
        return entities;
    }

    /** A stored downloaded video back as the list item the download screens show. */
    public static RspVideoDownEntity toRspVideoDownEntity(VideoEntity entity) {
        // This mirrors toVideoEntity field for field. entity must not be null.
        RspVideoDownEntity item = new RspVideoDownEntity();
        item.id = entity.id;
        item.data_id = entity.data_id;
        item.ques_url = entity.ques_url;
        item.task_id = entity.task_id;
        item.video_duration = entity.video_duration;
        item.state = entity.state;
        item.answer_combine_image_url = entity.answer_combine_image_url;
        item.audio_url = entity.audio_url;
        item.content_combine_image_url = entity.content_combine_image_url;
        item.duration = entity.duration;
        item.module_id = entity.module_id;
        item.module_name = entity.module_name;
        item.ques_guid = entity.ques_guid;
        item.ques_order = entity.ques_order;
        item.question_name = entity.question_name;
        item.task_video_id = entity.task_video_id;
        item.teacher_avatar_url = entity.teacher_avatar_url;
        item.teacher_name = entity.teacher_name;
        item.teacher_uid = entity.teacher_uid;
        item.trace_url = entity.trace_url;
        item.trace_video_point_url = entity.trace_video_point_url;
        item.skin_id = entity.skin_id;
        item.video_size = entity.video_size;
        // The anonymous TypeToken subclass keeps the element type. This lets Gson build
        // SubjectAndAnswerImage objects rather than generic maps. A null ques_map stays null.
        item.question_mapping = entity.ques_map == null ? null
                : JsonHp.getGson().<List<SubjectAndAnswerImage>>fromJson(entity.ques_map,
                        new TypeToken<List<SubjectAndAnswerImage>>() {
                        }.getType());
        item.water_mark_image_url = entity.water_mark_url;
        item.template = entity.template;
        item.calibrate_coor_x = entity.calibrate_coor_x;
        item.calibrate_coor_y = entity.calibrate_coor_y;
        item.print_content_height = entity.print_content_height;
        item.print_content_width = entity.print_content_width;
        item.catalog_name = entity.catalog_name;
        item.part_name = entity.part_name;
        return item;
    }
}
