/*
 * Holds one course resource as public Serializable fields of ids, scores, time and gold values,
 * plus lists of materials, courseware entries and question infos that other code fills in.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.course;

import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseResourceEntity implements Serializable {
    public int subject_id;
    public int catalog_id ;
    public int homework_id ;
    public int source ;
    public int module_id ;
    public int course_type;
    public int homework_item_type ;
    public int spend_time ;
    public int score ;
    public int standard_score ;
    public int oral_coefficient ;
    public int gold ;
    public int get_gold ;
    public String word_ids ;
    public String material_ids ;
    public String question_guids ;
    public String title ;
    public String fromWhere ;
    public int sort ;
    public int index ;
    /**
     * Starts at -1 rather than 0, unlike every other int field here, so code can tell an unset dub
     * id from a real one.
     */
    public int dub_id = -1 ;
    public boolean is_course_dub ;
    public int lock ;

    public List<MaterialEntity> content;
    /**
     * Only course_ware_info starts as an empty list; content and qInfoEntities stay null until
     * assigned, so readers must null-check them.
     */
    public List<JsonEntity> course_ware_info = new ArrayList<>();

    public List<QInfoEntity> qInfoEntities;
}
