/*
 * Holds one lesson sentence with its texts and reference audio, plus the user's latest recording
 * and evaluation result, as an xUtils database entity keyed by _id.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 课时子句
 */
public class LessonSentenceEntity implements Serializable {

    /**
     * _id is the table key, distinct from lesson_id and sentence_id.
     */
    @Id
    //课时唯一id
    public int _id;

    public int lesson_id;
    public long uid;
    public int sentence_id;
    //评测结果,可以为空
    public String yun_audio_json;
    public String remark_text;
    public String avatar_url;
    public String chinese_text;
    public String english_text;
    public String standard_audio_url;
    public long standard_audio_id;
    /**
     * Defaults to 170 for a newly built object; the class applies it nowhere itself.
     */
    public int oral_coefficient = 170;


    //无需存数据库
    @Transient
    public int parseScore;
    /**
     * Transient covers only parseScore, so this field and those after it are still persisted.
     */
    public String last_audio_url;
    public String last_audio_path;
    public String last_yun_json;
    public int last_score;
    public int last_audio_span_time;
    public String yun_audio_id;
    public int marginTop;
}
