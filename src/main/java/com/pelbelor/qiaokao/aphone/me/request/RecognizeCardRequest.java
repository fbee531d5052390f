/*
 * Sends a card image reference to a recognition op_path through sendBasic and expects an
 * OCRResultEntity. The first argument is put into the map unchanged as img_url, whatever its type.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.OCRResultEntity;
import zhl.common.request.Request2;

import java.util.HashMap;

public class RecognizeCardRequest extends RequestFactory {
    public Request2 recognizeCard(Object file) {
        HashMap<String, Object> option = new HashMap();
        option.put("img_url", file);
        option.put("op_path", "pay.member.getcardinfobyimg");
        // The response type is a plain class, so OCRResultEntity.class can be passed instead of a
        // TypeToken.
        return new ApiRequest<OCRResultEntity>(OCRResultEntity.class).sendBasic(option);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return recognizeCard(args[0]);
    }
}
