/*
 * Lists the schools in a city and area. createRequest passes its first two arguments, cast to
 * String, as the city code and area code. loadSchoolList adds a fixed type_list and a signature
 * computed by FileUtil.getSign, then sends the map through sendBasic, expecting a list of
 * SchoolInfo.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.SchoolInfo;
import zhl.common.request.Request2;
import zhl.common.utils.FileUtil;
import zhl.common.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

public class GetSchoolListRequest extends RequestFactory {
    private Request2 loadSchoolList(String city_code, String area_code) {
        HashMap<String, Object> option = new HashMap();
        // A null or empty city code is sent as an empty string, so the city_code key is always
        // present; area_code is put in as given.
        if (!TextUtils.isEmpty(city_code)) {
            option.put("city_code", city_code);
        }else {
            option.put("city_code", "");
        }

        option.put("area_code", area_code);
        // The type_list {2, 3} is the same fixed filter that SearchSchoolRequest sends.
        option.put("type_list", new int[]{2, 3});
        try {
            // signature over city code, area code and package name
            option.put("sign", FileUtil.getSign(city_code+"&"+area_code+ "&" + "com.pelbelor.qiaokao"));
            LogUtil.log("&"+area_code+ "&" + "com.pelbelor.qiaokao");
        } catch (Exception e) {
        }
        option.put("op_path", "resource.school.getschoollist");
        TypeToken typeToken = new TypeToken<List<SchoolInfo>>() {
        };
        return new ApiRequest<List<SchoolInfo>>(typeToken).sendBasic(option);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return loadSchoolList((String) args[0], (String) args[1]);
    }
}
