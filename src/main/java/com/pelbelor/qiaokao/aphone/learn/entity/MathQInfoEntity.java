package com.pelbelor.qiaokao.aphone.learn.entity;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*真实的题目信息*/
public class MathQInfoEntity implements Serializable {
    public String question_guid;//":3652,
    public String content; //": "The large one is the pretty ___.",
    public String answer; //": ["hat"],
    public String tag;//": "阅读_单选",
    public String analysis; //": "无",
    public int type;//": 1,  题型：1选择题  2教材题
    public String remark;//": "无",
    public String parent_guid; //":"2286",
    public String guid;//": "1fqqm293rdd0c",
    public int last_modify;//":1499315733
    public String add_time;
    public int source_type;//来源类型 1 单题  2课时,
    public int source_id;//对应"来源"的id 和source_type对应
    public int source;//来源 0未知  1题库  2模拟卷  3日常练习,

    public int classify; // 0 自身 1 子题 2主干

    public int model_id;//知识点
    public int operator_id; // operate type
    public int module_id;
    public int degree_value; // 难度系数

    public int if_collection; // 0: not collected  1: collected

    /**
     * Transient keeps this out of the xutils database table; -1 is the default until a value is
     * assigned.
     */
    @Transient
    public int oral_coefficient=-1;// oral responsibility coefficient

    /**  若为子题  如果questionId中有值 则代表该题包含子题 */
    public ArrayList<String> question_guids;

    /**
     * Package-private, unlike the other fields, so only code in this package can read or set it.
     */
    int id; // 自增ID
    public String user_answer;//": ["小学单词考一考","听力", "听力", "听力", "听力"]

    /**
     * Maps a source type code to its display label; codes outside 1 to 14 give an empty string
     * rather than null.
     */
    public static String getQuesTypeName(int type) {
        switch (type) {
            case 1:
                return "单词-考一考";
            case 2:
                return "做作业-做练习";
            case 3:
                return "做作业-背单词";
            case 4:
                return "试卷";
            case 5:
                return "课外提升";
            case 6:
                return "小升初";
            case 7:
                return "早读";
            case 8:
                return "课前预习";
            case 9:
                return "课后巩固";
            case 10:
                return "阅读提升";
            case 11:
                return "语法提升";
            case 12:
                return "听力提升";
            case 13:
                return "乐配音";
            case 14:
                return "欧美拓展";
        }
        return "";
    }

    /** 子问题列表*/
    @Transient
    public List<MathQInfoEntity> subQuestionList=new ArrayList<>();
    /**
     * hashCode is not overridden, so hash-based collections may not treat equal entries as
     * duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MathQInfoEntity){
            return question_guid .equals(((MathQInfoEntity) obj).question_guid) ;
        }
        // Non-MathQInfoEntity arguments fall back to identity comparison, which is false for any
        // other object.
        return super.equals(obj);
    }
}
