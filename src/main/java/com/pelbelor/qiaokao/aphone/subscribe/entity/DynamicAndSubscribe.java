/*
 * Bundles a list of subscriptions with a list of video-play entries so both travel as one value.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;

import java.util.List;

public class DynamicAndSubscribe {
    public List<SubscribeEntity> subscribeEntityList;
    public List<RspVideoPlay> dynamicEntityList;
}
