/*
 * Plain data holder for one ranking row: rank, nick name and avatar URL.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

public class LiveTimeLimitedRankInfo {
    public long rank;
    public String nick_name;
    public String avatar_url;
}
