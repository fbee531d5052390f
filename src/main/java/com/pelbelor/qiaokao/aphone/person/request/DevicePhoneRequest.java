/*
 * Builds the request that submits a phone number with a device id and type, all read from the
 * ReqPerson passed first. The op path also comes from that object, so the caller picks the
 * endpoint, and the reply is taken as a String.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * 提交手机号及设备信息
 */
public class DevicePhoneRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqPerson reqPerson = (ReqPerson) args[0];
        HashMap<String, Object> option = new HashMap<>();
        option.put("op_path", reqPerson.op_path);
        option.put("phone", reqPerson.phone);
        option.put("device_id", reqPerson.device_id);
        option.put("type", reqPerson.type);

        ApiRequest<String> request = new ApiRequest<>(String.class);
        return request.sendOption(option);
    }

}
