/*
 * Searches schools by keyword through sendBasic, expecting a list of SchoolInfo. createRequest
 * casts its first argument to the keyword. The type_list, the page number 0 and the page size 100
 * are fixed, so at most one page of up to 100 results is asked for per call.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.SchoolInfo;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class SearchSchoolRequest extends RequestFactory {
    private Request2 searchSchool(String key_word) {
        HashMap<String, Object> option = new HashMap();
        option.put("key_word", key_word);
        option.put("type_list", new int[]{2, 3});
        option.put("page_no", 0);
        option.put("page_size", 100);
        option.put("op_path", "resource.school.getschoolinfobykeyword");
        TypeToken typeToken = new TypeToken<List<SchoolInfo>>() {
        };
        return new ApiRequest<List<SchoolInfo>>(typeToken).sendBasic(option);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return searchSchool((String) args[0]);
    }
}
