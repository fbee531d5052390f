/*
 * Builds the request that changes the bound phone number. The ReqPerson passed first supplies the
 * number and its verification code, which are sent under a fixed op path with a String reply
 * expected.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;

public class UpdatePhoneRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqPerson person = (ReqPerson) args[0];
        HashMap<String, Object> option = new HashMap<>();
        option.put("op_path", "message.security.updatephone");
        // The value comes from the phone field of ReqPerson but is sent under the key new_phone.
        option.put("new_phone", person.phone);
        option.put("code", person.code);
        return new  ApiRequest<>(String.class).sendOption(option);
    }
}
