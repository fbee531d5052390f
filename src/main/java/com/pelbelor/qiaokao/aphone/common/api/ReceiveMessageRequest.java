/*
 * Requests the user's message-receiving status through ApiRequest's secondary channel and parses
 * the reply into ReceiveStatus. It takes no arguments and sends only the op_path.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.ReceiveStatus;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * @desc：消息接收状态数据
 */

public class ReceiveMessageRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("op_path", "message.messageinfo.getreceivemessageinfo");
        TypeToken<ReceiveStatus> responseType = new TypeToken<ReceiveStatus>() {
        };
        // Shares the ReceiveStatus response type with ReceiveStatusUpdateRequest.
        return new ApiRequest<>(responseType).sendSecondary(map);
    }
}
