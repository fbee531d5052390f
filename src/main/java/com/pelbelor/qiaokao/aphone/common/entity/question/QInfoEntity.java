/*
 * Represents one question as the server delivers it, with its detail kept as a JSON string in
 * content. getQuestionDetail parses that string into a QDetailEntity once and caches it, and
 * getUserAnswer lazily creates an answer record seeded from this question. Both caches and the
 * sub-question list are Transient, so only the plain fields are mapped to the database.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

public class QInfoEntity implements Serializable {

    public String question_guid;
    public String content;
    public String answer;
    public String analysis;
    public String source;
    public int source_type;
    public String region;
    public int classify;
    public int model_id;
    public int sort;
    public int degree_value;
    public int if_collection;
    public int learning_res_id;
    public String parent_guid;
    public String tag;
    public String user_answer;
    public String add_time;
    public String remark;
    public int type;
    public int parent_id;
    public String year;

    public int source_id;

    @Transient
    private QDetailEntity questionDetail;//解析好的试题内容
    @Transient
    private QUserAnswerEntity userAnswer;//用户回答

    @Transient
    public List<QInfoEntity> subQuestionList = new ArrayList<>();//子题列表

    public QDetailEntity getQuestionDetail() {
        // Parses only when nothing is cached and content is not empty. For empty content the cache
        // stays null, so every later call checks again and returns null.
        if (questionDetail == null && !DisplayUtils.isEmpty((Object) content)) {
            questionDetail = Response2.getGson().fromJson(content, QDetailEntity.class);
        }
        return questionDetail;
    }

    public QUserAnswerEntity getUserAnswer() {
        // The first call creates the answer with this question's guid and degree. After
        // setUserAnswer replaces it, later calls return the replacement, and setting null makes
        // the next call build a fresh one.
        if (userAnswer == null) {
            userAnswer = new QUserAnswerEntity();
            userAnswer.question_guid = question_guid;
            userAnswer.degree = degree_value;
            // Only classify 3 copies parent_guid into the answer; for every other classify the
            // answer's parent_guid stays null.
            if (classify == 3) {
                userAnswer.parent_guid = parent_guid;
            }
        }
        return userAnswer;
    }

    public void setUserAnswer(QUserAnswerEntity userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * 口语成绩：-1默认
     */
    @Transient
    public int oral_coefficient = -1;

    @Override
    public boolean equals(Object obj) {
        // 不同类型的判断，这里只简单处理
        if (obj instanceof QInfoEntity) {
            QInfoEntity oQInfoEntity = (QInfoEntity) obj;
            // 直接比较内容
            return oQInfoEntity.question_guid.equals(this.question_guid);
        }
        // A non-QInfoEntity, including null, goes to Object.equals and is equal only if it is the
        // same reference.
        return super.equals(obj);
    }

    /**
     * Maps a classify value to its display name, numbered to match PaperType's model ids 1 to 14.
     * For example, 3 gives 做作业-背单词, and any value outside 1 to 14 returns an empty string.
     */
    public static String getQuesTypeName(int classify) {
        String className = "";
        switch (classify) {
            case 1:
                className = "单词-考一考";
                break;
            case 2:
                className = "做作业-做练习";
                break;
            case 3:
                className = "做作业-背单词";
                break;
            case 4:
                className = "试卷";
                break;
            case 5:
                className = "课外提升";
                break;
            case 6:
                className = "小升初";
                break;
            case 7:
                className = "早读";
                break;
            case 8:
                className = "课前预习";
                break;
            case 9:
                className = "课后巩固";
                break;
            case 10:
                className = "阅读提升";
                break;
            case 11:
                className = "语法提升";
                break;
            case 12:
                className = "听力提升";
                break;
            case 13:
                className = "乐配音";
                break;
            case 14:
                className = "欧美拓展";
                break;
        }
        return className;
    }

}
