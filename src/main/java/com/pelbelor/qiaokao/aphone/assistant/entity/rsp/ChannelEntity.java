/*
 * Groups a channel's settings with three content lists; two of them hold MultiItemEntity, so rows
 * of different types can share one adapter.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ChannelEntity {

    public RspChannel rspChannel;

    // 资源录播
    public List<MultiItemEntity> resouceCatalogList;

    // 题型
    public List<MultiItemEntity> questModuleList;

    // 重难易错
    public List<ContentIndex> contentIndexList;
}
