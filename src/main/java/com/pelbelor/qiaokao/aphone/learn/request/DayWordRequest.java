/*
 * Requests the daily Chinese word entry. It casts the first parameter to ReqDayWord, sends its
 * character with the getdailyword op_path through sendBasic, and expects CnDayWordInfo back.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.CnDayWordInfo;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * 中文词条
 */

public class DayWordRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        // An empty params array throws ArrayIndexOutOfBoundsException here, and an argument of
        // another type throws ClassCastException.
        ReqDayWord dayWord = (ReqDayWord) params[0];
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "resource.dict.cn.getdailyword");
        dataSet.put("character", dayWord.character);
        TypeToken<CnDayWordInfo> typeToken = new TypeToken<CnDayWordInfo>() {
        };
        return new ApiRequest<>(typeToken).sendBasic(dataSet);
    }
}
