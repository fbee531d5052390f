/*
 * Plain data holder for a timed-question answer result: rank, right answer, nick name and avatar
 * URL.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

public class LiveTimeLimitedQuesAnserRespEn {
    public long rank;
    public String right_answer;
    public String nick_name;
    public String avatar_url;
}
