/*
 * Wraps the analytics SDK's shared instance in static calls. initSensors builds the config from
 * the server URL in AppConfig, starts the SDK and registers static super properties. Every other
 * method uses sharedInstance to send one named event, register properties or bind a login id.
 * Methods that build their own property object catch and print any exception from building or
 * sending it, so a failure affects only that call. The methods that take a JSONObject pass the
 * caller's object through unchanged, and the events with no properties pass null.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;
import com.pelbelor.qiaokao.aphone.BaseApplication;

import org.json.JSONObject;

import zhl.common.utils.AppConfig;

public class SensorsTracker {
    public static void initSensors(Context context) {
        //数据接收的 URL
        String SA_SERVER_URL = AppConfig.getSensorsServerUrl();
        // Options are set on this object before startWithConfigOptions reads it.
        SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL);
        saConfigOptions.setAutoTrackEventType(11);
        // Logging is switched on here unconditionally.
        saConfigOptions.enableLog(true);
        // 打开 crash 日志收集
        saConfigOptions.enableTrackAppCrash();
        // 初始化神策 SDK
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);

        // Runs right after start, so events sent afterwards carry these properties.
        registerSuperProperties2();
    }

    public static void registerSuperProperties2() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("organization", BaseApplication.getAppName());
            jsonObject.put("organization", "AndroidApp");
            // The SDK attaches super properties to every later event.
            SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK calls getDynamicSuperProperties each time it records an event. This one always
     * reports isLogin as false, and it returns null if building the object throws.
     */
    public static void registerDynamicProperties() {
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject()
                            .put("isLogin", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }
        });
    }

    /**
     * Binds later events to the given login id.
     */
    public static void login2(String id) {
        SensorsDataAPI.sharedInstance().login(id);
    }

    public static void setProfile() {
        try {
            JSONObject object = new JSONObject();
            SensorsDataAPI.sharedInstance().profileSet(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The login buttons share the LoginPageClick event and differ only in the login_type value:
     * Phone, Wechat, QQ, OnceClick or OtherClick.
     */
    public static void trackPhoneLogin() {
        try {
            JSONObject object = new JSONObject();
            object.put("login_type", "Phone");
            SensorsDataAPI.sharedInstance().track("LoginPageClick", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackWechatLogin() {
        try {
            JSONObject object = new JSONObject();
            object.put("login_type", "Wechat");
            SensorsDataAPI.sharedInstance().track("LoginPageClick", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackQqLogin() {
        try {
            JSONObject object = new JSONObject();
            object.put("login_type", "QQ");
            SensorsDataAPI.sharedInstance().track("LoginPageClick", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackOnceClickLogin() {
        try {
            JSONObject object = new JSONObject();
            object.put("login_type", "OnceClick");
            SensorsDataAPI.sharedInstance().track("LoginPageClick", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackOtherLogin() {
        try {
            JSONObject object = new JSONObject();
            object.put("login_type", "OtherClick");
            SensorsDataAPI.sharedInstance().track("LoginPageClick", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Password and phone-code logins go to a separate event, OtherLoginPageClick, with login_type
     * Password or Phonecode.
     */
    public static void trackPasswordLogin() {
        try {
            JSONObject object = new JSONObject();
            object.put("login_type", "Password");
            SensorsDataAPI.sharedInstance().track("OtherLoginPageClick", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackPhoneCodeLogin() {
        try {
            JSONObject object = new JSONObject();
            object.put("login_type", "Phonecode");
            SensorsDataAPI.sharedInstance().track("OtherLoginPageClick", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These learning events carry whatever properties the caller built; only the event names are
     * fixed here.
     */
    public static void trackNavigationBarChange(JSONObject object) {
        SensorsDataAPI.sharedInstance().track("NavigationBarChange", object);
    }

    public static void trackLearnSubjectToolClick(JSONObject object) {
        SensorsDataAPI.sharedInstance().track("LearnSujectToolClick", object);
    }

    public static void trackLearnSubjectChange(JSONObject object) {
        SensorsDataAPI.sharedInstance().track("LearnSubjectChange", object);
    }

    public static void trackChangeTextbook(JSONObject object) {
        SensorsDataAPI.sharedInstance().track("LearnChangetextbookClick", object);
    }

    public static void trackKnowledgeAreaLearn(JSONObject object) {
        SensorsDataAPI.sharedInstance().track("LearnKnowledgeAreaLearnClick", object);
    }

    /**
     * From here on, events carry no custom properties, so null is passed as the property object.
     */
    public static void trackCameraSearchPage() {
        SensorsDataAPI.sharedInstance().track("CameraSearchQuestionPage", null);
    }

    public static void trackCameraSearchClick() {
        SensorsDataAPI.sharedInstance().track("CameraSearchQuestionClick", null);
    }

    public static void trackHeadVipClick() {
        SensorsDataAPI.sharedInstance().track("HeadToolClickVIP", null);
    }

    /**
     * Each Mine page entry sends its own MinePageClick event name rather than sharing one event
     * with a property.
     */
    public static void trackMineMessageClick() {
        SensorsDataAPI.sharedInstance().track("MinePageClickMessage", null);
    }

    public static void trackMineSettingClick() {
        SensorsDataAPI.sharedInstance().track("MinePageClickSetting", null);
    }

    public static void trackMineProfileClick() {
        SensorsDataAPI.sharedInstance().track("MinePageClickProfile", null);
    }

    public static void trackMineSchoolClick() {
        SensorsDataAPI.sharedInstance().track("MinePageClickSchool", null);
    }

    public static void trackMineAccountClick() {
        SensorsDataAPI.sharedInstance().track("MinePageClickAccount", null);
    }

    public static void trackMineVipClick() {
        SensorsDataAPI.sharedInstance().track("MinePageClickVIP", null);
    }

    public static void trackMineDownloadClick() {
        SensorsDataAPI.sharedInstance().track("MinePageClickDownload", null);
    }

    public static void trackMineInviteFriendClick() {
        SensorsDataAPI.sharedInstance().track("MinePageClickInvitefriend", null);
    }
}
