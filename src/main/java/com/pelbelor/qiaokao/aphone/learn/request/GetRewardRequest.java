/*
 * Builds the request that claims a learning reward. The first argument must be a ReqGetReward; its
 * type field is sent together with the op_path "member.qkmember.submitreceivereward", and the
 * response is read as an RspCenterEntity.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetReward;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 学习 -- 领取奖励
 */
public class GetRewardRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... objects) {

        //请求参数封装
        ReqGetReward reqEntity = ((ReqGetReward) objects[0]);
        Map<String, Object> params = new HashMap<>();
        params.put("op_path", "member.qkmember.submitreceivereward");
        params.put("type", reqEntity.type);

        //请求响应封装器
        TypeToken<RspCenterEntity> typeToken = new TypeToken<RspCenterEntity>(){};
        ApiRequest<RspCenterEntity> request = new ApiRequest<>(typeToken);
        return (Request2) request.sendSecondary(params);
    }
}
