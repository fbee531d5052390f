package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.c.c_2;

import java.util.List;

/**
 * Holds the channel header plus the three lists one screen shows; each list may be null until
 * filled.
 */
public class ChannelEntity {

    public RspChannel rspChannel;

    // 资源录播
    public List<c_2> resouceCatalogList;

    // 题型
    public List<c_2> questModuleList;

    // 重难易错
    public List<ContentIndex> contentIndexList;
}
