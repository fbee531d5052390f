/*
 * Runs the StudentInfoRequest through RequestManager and passes a returned UserEntity to
 * App.upDateUserInfo; every other outcome is only logged, so the stored user stays as it was.
 */
package com.pelbelor.qiaokao.aphone.common.config;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.person.request.StudentInfoRequest;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;
import zhl.common.utils.LogUtil;

/**
 * Reloads the logged-in student's info from the server (information.userinfo.getstudentinfo)
 * and stores it as the current user, e.g. after a web page changed it.
 */
public class UserInfoLoader {

    public static void loadStudentInfo() {
        // Without a login nothing is requested and the callback never runs.
        if (!App.isLogin()) {
            return;
        }
        RequestManager.execute(new StudentInfoRequest().createRequest(), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // Both checks are needed: a success reply whose data is missing or of another type
                // is logged like a failure instead of being cast.
                if (response.isSuccess() && response.getData() instanceof UserEntity) {
                    App.upDateUserInfo((UserEntity) response.getData());
                } else {
                    LogUtil.log("UserInfoLoader", "student info not updated: " + response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                LogUtil.log("UserInfoLoader", "student info not loaded: " + msg);
            }
        });
    }
}
