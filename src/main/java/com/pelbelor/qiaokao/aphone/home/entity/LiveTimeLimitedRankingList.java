/*
 * Groups correct and error counts with a list of LiveTimeLimitedRankInfo rows. The list is null
 * until it is assigned.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import java.util.List;

public class LiveTimeLimitedRankingList {
    public int correct_number;
    public int error_number;
    public List<LiveTimeLimitedRankInfo> rank_info_list;
}
