/*
 * Learning home response: the list of study tools and the knowledge info for the current book.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

public class RspLearnHomeInfo {

    public List<RspLearnToolEntity> study_tool_list;
    public RspLearnEntity knowledge_info;
}
