package com.pelbelor.qiaokao.aphone.common.entity.question;

/**
 * Answering mode, held in QStateEntity.questionSchema.
 */
public enum QSchema {
    Schema_Practise,//练习
    Schema_Show_Result,//显示答案
    Schema_Exam,//考试
}
