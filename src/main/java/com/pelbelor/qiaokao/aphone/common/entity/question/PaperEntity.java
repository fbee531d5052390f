/*
 * Records a paper's progress and settings and is mapped to an xUtils table keyed by _id. The last
 * answer position of each sub-question lives in an in-memory LinkedHashMap marked Transient. The
 * sub_question_index_string getter and setter convert that map to and from JSON, so it can be kept
 * as text.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.LinkedHashMap;

import zhl.common.utils.JsonHp;

public class PaperEntity implements Serializable {
    public PaperEntity() {
    }

    /**
     * Sets only type, business id and score. Every other field keeps its default, including
     * subject_id 2 and is_new_homework 1.
     */
    public PaperEntity(PaperType type, int businessId, int score) {
        paper_type = type;
        business_id = businessId;
        this.score = score;
    }

    @Id
    public int _id;
    public int expire_time;
    public int gold;
    public int take_time;
    public int spend_time;
    public int business_id;
    public String source;
    public String source_value;
    public String subject;
    public PaperType paper_type;
    public int last_question_index;
    private String sub_question_index_string;
    @Transient
    public int is_new_homework = 1;
    @Transient
    public LinkedHashMap<Integer, String> sub_question_last_index = new LinkedHashMap<>();
    @Transient
    public int homework_item_type;
    public int subject_id = 2;

    public int score;

    // 以JSON形式返回各子题的最后作答位置
    public String getSub_question_index_string() {
        // Serializes the map on every call and ignores the stored string field, so edits made
        // directly to the map appear without calling the setter. For example, {1 -> "a"} gives
        // {"1":"a"}, because Gson writes map keys as strings.
        return JsonHp.getGson().toJson(sub_question_last_index);
    }

    public void setSub_question_index_string(String sub_question_index_string) {
        this.sub_question_index_string = sub_question_index_string;
        if (TextUtils.isEmpty(sub_question_index_string)) {
            // A null or empty string clears the current map in place instead of creating a new
            // one.
            sub_question_last_index.clear();
        } else {
            TypeToken<LinkedHashMap<Integer, String>> token = new TypeToken<LinkedHashMap<Integer, String>>() {
            };
            // Replaces the map with a new LinkedHashMap parsed from the JSON. It keeps the JSON's
            // key order and converts the keys back to Integer.
            sub_question_last_index = JsonHp.getGson().fromJson(sub_question_index_string, token.getType());

            System.out.println(sub_question_last_index.size() + "--------------------------------------------------------------------------------------------");
        }
    }

}
