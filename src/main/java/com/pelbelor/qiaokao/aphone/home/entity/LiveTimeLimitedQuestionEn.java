/*
 * Plain data holder for a timed question: option count, time limit, question id and right answer.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

public class LiveTimeLimitedQuestionEn {

    public int number_of_options;
    public int limit_time;
    public long live_question_id;
    public String right_answer;

}
