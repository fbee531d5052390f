/*
 * Builds an advertisement configuration request from a ReqCourseAd argument. It sends only that
 * object's type under "resource.app.getadconfig" through ApiRequest's tertiary channel and parses
 * the reply as a list of CourseAdEntity. There is no static builder, so this class makes the
 * request only through createRequest.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.CourseAdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ReqCourseAd;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;

public class CourseAdRequest extends RequestFactory {

    public static final int TYPE_FOUR_COURSE = 4;
    public static final int TYPE_FIVE_COURSE = 5;
    public static final int TYPE_TWENTY_FIVE = 25;
    public static final int TYPE_TWENTY_SIX = 26;
    public static final int TYPE_TWENTY_SEVEN = 27;
    public static final int TYPE_THIRTY_ONE = 31;
    @Override
    public Request2 createRequest(Object... args) {

        ReqCourseAd reqCourseAd = (ReqCourseAd) args[0];
        HashMap<String, Object> map = new HashMap<>();
        // Only the type field of the ReqCourseAd is read; no other field of it is sent.
        map.put("type", reqCourseAd.type);
        map.put("op_path", "resource.app.getadconfig");
        TypeToken<List<CourseAdEntity>> responseType = new TypeToken<List<CourseAdEntity>>() {
        };
        // Same op_path as AdConfigRequest, but without grade and term and sent with sendTertiary,
        // so the two requests differ in both parameters and send method.
        return new ApiRequest<List<CourseAdEntity>>(responseType).sendTertiary(map);
    }

}
