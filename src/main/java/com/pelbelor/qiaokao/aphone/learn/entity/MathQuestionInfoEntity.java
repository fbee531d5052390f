package com.pelbelor.qiaokao.aphone.learn.entity;

import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;

import java.io.Serializable;
import java.util.List;

/*加载数学题的返回体*/
public class MathQuestionInfoEntity implements Serializable {
    /**
     * Response body: questioninfo and useranswer arrive as parallel lists, and showtype selects
     * which screen mode the codes below describe.
     */
    public List<MathQInfoEntity> questioninfo;
    public List<QUserAnswerEntity> useranswer;
    public int showtype; // 1 作业 2 模拟卷 3 单词作业背给我听听写班 4知识点复习 5单题 6掌握情况 7单词作业默写班听写 8默写结果报告 9日常练习大杂烩 10薄弱知识点巩固 11听写接口中的单词列表 12听写结果列表
}
