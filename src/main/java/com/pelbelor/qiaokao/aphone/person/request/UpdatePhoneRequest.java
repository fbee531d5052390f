package com.pelbelor.qiaokao.aphone.person.request;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestBuilder;

public class UpdatePhoneRequest extends RequestBuilder {
    @Override
    public Request2 build(Object... args) {
        ReqPerson person = (ReqPerson) args[0];
        HashMap<String, Object> option = new HashMap<>();
        // The new phone number is read from ReqPerson.phone and sent under the key new_phone.
        option.put("op_path", "message.security.updatephone");
        option.put("new_phone", person.phone);
        option.put("code", person.code);
        return new  ApiRequest<>(String.class).sendOption(option);
    }
}
