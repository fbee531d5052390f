/*
 * Updates the message-receiving status by sending args[0] as receive_status through ApiRequest's
 * secondary channel, with the reply parsed into ReceiveStatus.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.ReceiveStatus;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * @desc：更新接收消息状态
 */

public class ReceiveStatusUpdateRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // args[0] is put in untyped, so any object, including null, is sent as given. A call with
        // no arguments throws ArrayIndexOutOfBoundsException.
        map.put("receive_status",args[0]);
        map.put("op_path", "message.messageinfo.updatereceivemessage");
        TypeToken<ReceiveStatus> responseType = new TypeToken<ReceiveStatus>() {
        };
        return new ApiRequest<>(responseType).sendSecondary(map);
    }
}
