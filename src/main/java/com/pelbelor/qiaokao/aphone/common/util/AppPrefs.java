/*
 * Names the preference keys the app reads and writes, and wraps a few of them in typed getters and
 * setters. All of these go through the put and get helpers inherited from CacheUtils, with a
 * Context. Most members are only key strings that other classes pass to those helpers. The string
 * value, not the constant name, is the stored key, so a changed literal orphans whatever was saved
 * under the old one. Per-person flags append the numeric person id to a base key, and the selected
 * question guid appends the resource id, so each person or resource gets its own entry.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;

import zhl.common.utils.CacheUtils;

public class AppPrefs extends CacheUtils{
    /**
     * Keep every value exactly as written, since stored data is found by it. Several values differ
     * from their constant names, such as KEYBOARD_HEIGHT with no KEY_ prefix or the lowercase
     * key_open_msg_push.
     */
    public static final String RECITE_WORD = "KEY_RECITE_WORD";
    public static final String SPELL_WORD = "KEY_SPELL_WORD";
    public static final String RECITE_BOOK = "KEY_RECITE_BOOK";
    public static final String SKILL_READ_BOOK = "KEY_SKILL_READ_BOOK";
    public static final String HAND_WRITE = "KEY_HAND_WRITE";
    public static final String MORNING_READ = "KEY_MORNING_READ";
    public static final String PREPARE_BEFORE_CLASS = "KEY_PREPARE_BEFORE_CLASS";
    public static final String STRENGTHEN_AFTER_CLASS = "KEY_STRENGTHEN_AFTER_CLASS";
    public static final String GRAMMAR_PRACTICE = "KEY_GRAMMAR_PRACTICE";
    public static final String DUBBING = "KEY_DUBBING";

    public static final String CLASS = "KEY_CLASS";
    public static final String NORISUKE = "KEY_NORISUKE";
    public static final String TEST_PAPER = "KEY_TEST_PAPER";
    public static final String PUSH_STATE = "KEY_PUSH_STATE";
    public static final String KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT";
    public static final String TEACHER_EVENT_ID = "KEY_TEACHER_EVENT_ID";
    public static final String CHILD_ENTITY = "KEY_CHILD_ENTITY";
    public static final String EVENT_LIST = "KEY_EVENT_LIST";

    public static final String IM_USER = "KEY_IM_USER";
    public static final String OPEN_MSG_PUSH = "key_open_msg_push";

    public static final String PERSON_PROTOCOL = "KEY_PERSON_PROTOCOL";

    public static void setPersonProtocol(Context context, long personId, boolean b){
        // The key is the base plus the id: person 42 gives KEY_PERSON_PROTOCOL42. A flag set for
        // one person therefore reads as unset for another.
        putBoolean(context, PERSON_PROTOCOL+personId, b);
    }

    public static boolean isPersonProtocol(Context context, long personId){
        // Returns false when nothing has been stored for this person id.
        return getBoolean(context, PERSON_PROTOCOL+personId, false);
    }

    public static final String HOME_INFO = "KEY_HOME_INFO";

    public static void setHomeInfo(Context context, long personId, boolean b){
        // Uses the same per-person scheme as the protocol flag, under KEY_HOME_INFO plus the id.
        putBoolean(context, HOME_INFO+personId, b);
    }

    public static boolean isHomeInfo(Context context, long personId){
        return getBoolean(context, HOME_INFO+personId, false);
    }

    public static final String LAST_REQUEST_APK_UPDATE = "KEY_LAST_REQUEST_APK_UPDATE";
    public static final String JPUSH_REGISTRATION_ID = "KEY_JPUSH_Registration_Id";

    public static final String SCORE_ADJUST = "KEY_SCORE_ADJUST";

    public static final String API_TIMESTAMP = "KEY_API_TIMESTAMP";

    //阅读时浏览页面
    public static final String READ_PAGE = "KEY_READ_PAGE";
    //词汇界面单元选项
    public static final String WORD_UNIT = "KEY_WOED_UNIT";

    public static final String PM_KEY = "KEY_88512559587847_P_M";

    public static final String IF_WIFI_NOTIFY = "KEY_IF_WIFI_NOTIFY";
    public static final String HAS_WIFI_NOTIFY = "KEY_HAS_WIFI_NOTIFY";

    //是否已经向桌面发送快捷方式
    public static final String HAS_DESKTOP_SHORT_CUT = "KEY_HAS_DESTOP_SHORT_CUT";

    //个人中心消息
    public static final String CLASS_MESSAGE_ITEM = "KEY_CLASS_MESSAGE_ITEM";
    public static final String ME_MESSAGE_INFO = "KEY_ME_MESSAGE_INFO";
    public static final String ME_FIRST_CHOOSE_SCHOOL = "KEY_ME_FIRST_CHOOSE_SCHOOL";
    public static final String ME_COUPON_COUNT = "KEY_ME_COUPON_COUNT";
    public static final String ME_STAR_COUNT = "KEY_ME_STAR_COUNT";
    public static final String ME_DUB_COUNT = "KEY_ME_DUB_COUNT";

    //URL config
    public static final String URL_CONFIG = "KEY_URL_CONFIG";
    //URL config 版本
    public static final String URL_CONFIG_VERSION = "KEY_URL_CONFIG_VERISON";

    //保存Tinker当前版本号
    public static final String TINKER_PACKAGE_VERSION = "KEY_TINKER_PACKAGE_VERSION";

    //保存Tinker加载补丁包异常
    public static final String TINKER_LOAD_ERROR = "KEY_TINKER_LOAD_ERROR";

    //轮询成功时间
    public static final String POLLING_OK_TIME = "KEY_POLING_OK_TIME";
    //轮询间隔时间
    public static final String POLLING_INTERVAL_TIME = "KEY_POLING_INTERAVL_TIME";

    //推送设备id
    public static final String ALPUSH_DEVICE_ID = "KEY_ALPUSH_DEVICE_ID";



    public static final String OPEN_AD_INFO = "KEY_OPEN_AD_INFO";
    //消息跳转信息
    public static final String MESSAGE_JUMP_INFO = "KEY_MESSAGE_JUMP_INFO";

    //消息跳转的时间
    public static final String MESSAGE_JUMP_TIME ="KEY_MESSAGE_JUMP_TIME" ;

    /**
     * Stored under a plain lowercase literal rather than a constant. getAppUrl reads the same
     * literal and returns null until this has run.
     */
    public static void setAppUrl(Context context,String url) {
        putString(context, "app_url", url);
    }

    public static String getAppUrl(Context context) {
        return getString(context, "app_url", null);
    }

    public static void setWebUrl(Context context,String url) {
        putString(context, "web_url", url);
    }

    public static String getWebUrl(Context context) {
        return getString(context, "web_url", null);
    }

    public static void setAppType(Context context,int app_Type) {
        putInt(context, "app_type", app_Type);
    }

    public static int getAppType(Context context) {
        // Returns 0 when no type has been stored.
        return getInt(context, "app_type", 0);
    }

    /**
     * 是否是第一次进入个人中心
     */
    public static boolean isPerPromptFirstUse(Context context){
        // Defaults to true, so this reports a first use before setPerPromptFirstUse is ever
        // called.
        return getBoolean(context,"per_prompt_first_usr",true);
    }

    /**
     * 设置是否是第一次进入个人中心
     */
    public static void setPerPromptFirstUse(Context context, boolean isFirst){
        putBoolean(context,"per_prompt_first_usr",isFirst);
    }

    /** True once the guide pages have recorded the version they were shown for. */
    public static boolean hasShownGuide(Context context) {
        // Any non-empty stored string counts, whatever its content. A missing or empty value means
        // no guide has been recorded.
        return !android.text.TextUtils.isEmpty(getString(context, "KEY_IS_FIRST_IN", null));
    }

    /**
     * The question whose video was opened last in a resource (book or paper), so its list can
     * mark it again; null when none was.
     */
    public static String getSelectedGuid(Context context, String learningResId) {
        return getString(context, "KEY_SELECTED_GUID_" + learningResId, null);
    }

    public static void saveSelectedGuid(Context context, String learningResId, String quesGuid) {
        // Overwrites any guid saved earlier for the same resource id. This setter and
        // getSelectedGuid must build the key the same way, prefix plus resource id.
        putString(context, "KEY_SELECTED_GUID_" + learningResId, quesGuid);
    }
}
