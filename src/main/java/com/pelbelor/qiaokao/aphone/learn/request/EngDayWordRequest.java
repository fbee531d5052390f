/*
 * Requests the daily English word for a book. book_id from the ReqDayWord in params[0] is always
 * sent and the word only when given, via sendBasic, with EngDayWordInfo as the reply type.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EngDayWordInfo;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class EngDayWordRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqDayWord dayWord = (ReqDayWord) params[0];
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "resource.dict.en.getdailyword");
        dataSet.put("book_id", dayWord.book_id);
        // TextUtils.isEmpty is true for both null and "", so in either case the key is left out of
        // the payload rather than sent empty.
        if (!TextUtils.isEmpty(dayWord.word)) {
            dataSet.put("word", dayWord.word);
        }
        TypeToken<EngDayWordInfo> typeToken = new TypeToken<EngDayWordInfo>() {
        };
        return new ApiRequest<>(typeToken).sendBasic(dataSet);
    }
}
