/*
 * Builds the translation request: it sends the given text under the text key with op_path
 * resource.book.getbaidutranslateresult through sendBasic and parses the reply into
 * TranslateResultEntity.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.TranslateResultEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * Description :百度翻译请求
 */
public class TranslateRequest extends RequestFactory {
    public static Request2 getBaiduTranslation(String code) {
        HashMap<String, Object> params = new HashMap<>();

        TypeToken typeToken = new TypeToken<TranslateResultEntity>() {
        };
        params.put("text", code);
        params.put("op_path", "resource.book.getbaidutranslateresult");

        return new ApiRequest(typeToken).sendBasic(params);
    }

    @Override
    public Request2 createRequest(Object... param) {
        // param[0] must be a String; it becomes the text value, and any extra arguments are
        // ignored.
        return getBaiduTranslation((String) param[0]);
    }
}
