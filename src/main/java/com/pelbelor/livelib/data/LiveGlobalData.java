/*
 * Holds library-wide static state: the Application, kept only through a WeakReference, and the
 * current user. init() must run before getAppContext(), and setUserInfo() must run before
 * getUserInfo(). Each getter throws RuntimeException if its setter has not run.
 */
package com.pelbelor.livelib.data;

import android.app.Application;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public class LiveGlobalData {

    private static WeakReference<Application> appContext;
    private static UserInfo userInfo;

    public static void init(@NonNull Application app) {
        appContext = new WeakReference<>(app);
    }

    public static void setUserInfo(UserInfo userInfo) {
        LiveGlobalData.userInfo = userInfo;
    }

    public static UserInfo getUserInfo() {
        if(userInfo==null) throw new RuntimeException("需要调用LiveGlobalData.setUserInfo()设置用户信息");
        return userInfo;
    }

    public static Application getAppContext(){
        if(appContext==null) throw new RuntimeException("需要调用LiveGlobalData.init()初始化live_lib");
        // The reference is weak, so get() returns null once the Application has been garbage
        // collected.
        return appContext.get();
    }

    /**
     * Mutable holder for an id and a name. Its setters change the same instance that getUserInfo()
     * hands to every caller.
     */
    public static class UserInfo{
        private long userId;
        private String userName;
        public UserInfo(long userId,String userName){
            this.userId = userId;
            this.userName = userName;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
