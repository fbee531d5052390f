/*
 * Event object carrying a question-flow action (next, sub-question done, submit, go to page, check
 * answer, browsing finished) and an optional untyped payload.
 */
package com.pelbelor.qiaokao.aphone.common.event;

public class QuestionEvent {

    public enum QuestionAction {
        /**
         * 下一题
         */
        QUESTION_NEXT,
        /**
         * 子题目跳转下一题完成
         */
        QUESTION_SUB_NEXT_DONE,
        /**
         * 提交
         */
        QUESTION_SUBMIT,
        /**
         * 跳转页面
         */
        QUESTION_GO_PAGE,
        /**
         * 核对答案
         */
        QUESTION_CHECK_ANSWER,
        /**
         * 完成所有页面浏览
         */
        QUESTION_BROWSE_FINISH;
    }

    public QuestionAction action;
    /**
     * Untyped, so receivers must cast it to whatever the sender supplied.
     */
    public Object data;

    public QuestionEvent(QuestionAction action, Object data) {
        this.action = action;
        this.data = data;
    }

    /**
     * Leaves data null; use the two-argument constructor when a receiver needs a payload.
     */
    public QuestionEvent(QuestionAction action) {
        this.action = action;
    }
}
