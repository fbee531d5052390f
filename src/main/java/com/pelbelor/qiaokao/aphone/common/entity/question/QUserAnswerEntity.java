/*
 * Records a user's answer to one question and is mapped to an xUtils table keyed by _id. The
 * nested classes describe the answer JSON shapes for target, judge and gap-filling questions.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

import zhl.common.utils.JsonHp;

public class QUserAnswerEntity implements Serializable {
    public boolean can_submit;
    @Id
    @JsonHp.Foo
    public int _id;
    public String question_guid;
    public String user_answer;
    /**
     * if_right stores the result of checking the answer, while user_answer and answer hold what
     * was given.
     */
    public int if_right;//做题的结果
    public int degree;
    /**
     * Typed as Object, so this field can hold any of the nested answer shapes or another value,
     * and Gson cannot tell from the field type which class to read back.
     */
    public Object answer;
    public String word_content;
    public int word_id;

    @JsonHp.Foo
    public String group_name;

    public String parent_guid;

    /**
     * 目标选择题的答案json结构
     */
    public static class TargetAnswer implements Serializable {
        public int oid;
        public int match;
    }

    public static class JudgeAnswer implements Serializable {
        public int oid;
        public int result;
    }

    public static class GapFillingAnswer implements Serializable {
        public int oid;
        public String input_text;
    }
}
