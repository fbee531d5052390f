/*
 * Fetches the word list of one English catalog unit. catalog_id from the ReqUnitWord in params[0]
 * is sent with the getcatalogwordlist op_path via sendSecondary, and the reply is parsed as
 * RspUnitWords.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqUnitWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspUnitWords;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * 英文单元单词
 */
public class UnitWordsRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... params) {
        ReqUnitWord unitWordInfo = (ReqUnitWord) params[0];
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "study.english.getcatalogwordlist");
        dataSet.put("catalog_id", unitWordInfo.catalog_id);

        // The anonymous subclass keeps the generic type available at runtime for Gson.
        TypeToken<RspUnitWords> typeToken = new TypeToken<RspUnitWords>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(dataSet);
    }
}
