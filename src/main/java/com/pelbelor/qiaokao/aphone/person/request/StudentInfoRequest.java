/*
 * Builds the request for the student's info, parsed as UserEntity; only the op path is sent.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * 获取学生信息
 *
 */
public class StudentInfoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqPerson param;
        // When the first argument is a ReqPerson, it supplies the op path. With no arguments or
        // another type, a new ReqPerson gets the default student info path, so createRequest()
        // with no arguments still works.
        if (args.length > 0 && args[0] instanceof ReqPerson){
            param = (ReqPerson) args[0];
        }
        else{
            param = new ReqPerson();
            param.op_path = "information.userinfo.getstudentinfo";
        }
        HashMap<String, Object> option = new HashMap<>();
        option.put("op_path", param.op_path);
        return new  ApiRequest<>(UserEntity.class).sendOption(option);
    }
}
