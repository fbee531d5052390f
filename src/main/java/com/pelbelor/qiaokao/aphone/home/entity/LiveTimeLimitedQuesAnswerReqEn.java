/*
 * Plain data holder that pairs a live question id with the answer given for it.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

public class LiveTimeLimitedQuesAnswerReqEn {
    public long live_question_id;
    public String answer;
}
