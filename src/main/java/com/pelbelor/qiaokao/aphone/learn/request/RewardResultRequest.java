/*
 * Requests reward details with only the getrewardresult op_path in the payload. Any params passed
 * in are ignored, and the reply is parsed as RspRewardResult through sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspRewardResult;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * 获取奖励详情
 */

public class RewardResultRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "member.qkmember.getrewardresult");
        TypeToken<RspRewardResult> typeToken = new TypeToken<RspRewardResult>() {};
        return new ApiRequest<>(typeToken).sendSecondary(dataSet);
    }
}
