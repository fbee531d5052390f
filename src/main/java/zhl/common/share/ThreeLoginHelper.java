/*
 * Runs a third-party login through UMShareAPI.getPlatformInfo and turns the returned string map
 * into a ThirdPartyUser, which it hands to a LoginCallback. The instance keeps the activity,
 * callback and per-platform app keys. When login starts it shows a loading indicator, then reports
 * success, error or cancel to the callback. release() frees the SDK instance for the activity and
 * drops the callback.
 */
package zhl.common.share;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.utils.LogUtil;

/**
 * @description 三方登陆帮助工具
 */
public class ThreeLoginHelper {

    private Activity activity;
    private LoginCallback callback;
    private String qqKey;
    private String weixinKey;

    public ThreeLoginHelper(Activity activity, LoginCallback callback, String qqKey, String weixinKey) {
        this.activity = activity;
        this.callback = callback;
        this.qqKey = qqKey;
        this.weixinKey = weixinKey;
    }

    /**
     * With this constructor qqKey and weixinKey stay null, so user.appKey is null after every
     * successful login.
     */
    public ThreeLoginHelper(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 获取平台信息
     */
    public void login(final SHARE_MEDIA type) {
        // Results come back through the UMAuthListener; callback may already be null after
        // release(), hence the null checks.
        UMShareAPI.get(activity).getPlatformInfo(activity, type, new UMAuthListener() {
            // The activity must be a BaseActivity, since it is cast here to show the loading
            // indicator.
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtil.log("ThreeLoginHelp onStart：  授权开始回调");

                ((BaseActivity)activity).showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtil.log("ThreeLoginHelp onComplete：  完成   ");
                logMap(map);
                ThirdPartyUser user = new ThirdPartyUser();
                // Only QQ and WEIXIN set openId and appKey, reading the id from "uid" and "openid"
                // respectively; for any other platform both stay unset, while the common fields
                // below are still filled.
                switch (share_media) {
                    case QQ:
                        user.openId = map.get("uid");
                        user.appKey = qqKey;
                        break;
                    case WEIXIN:
                        user.openId = map.get("openid");
                        user.appKey = weixinKey;
                        break;
                    default:
                        break;
                }

                // A key absent from the map yields null, so such fields are left null rather than
                // failing.
                user.unionId = map.get("unionid");
                user.accessToken = map.get("accessToken");
                user.refreshToken = map.get("refreshToken");

                // Long.valueOf throws NumberFormatException if "expiration" is missing or not
                // numeric; expiration is then left unset.
                try {
                    user.expiration = Long.valueOf(map.get("expiration"));
                } catch (NumberFormatException e) {
                    LogUtil.log("ThreeLoginHelp expiration: " + map.get("expiration"));
                }

                user.name = map.get("name");

                user.city = map.get("city");
                user.name = map.get("name");
                user.province = map.get("province");
                user.country = map.get("country");

                //性别处理
                String gender = map.get("gender");
                switch (gender == null ? "" : gender) {
                    // A missing "gender" key is treated as empty; only the values 男 and 女 map
                    // to 1 and 2, anything else gives 0.
                    case "男":
                        user.gender = 1;
                        break;
                    case "女":
                        user.gender = 2;
                        break;
                    default:
                        user.gender = 0;
                        break;
                }

                user.iconUrl = map.get("iconurl");

                if (callback != null) {
                    callback.onLoginSuccess(share_media, user);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtil.log("ThreeLoginHelp onError：  错误码：" + i);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtil.log("ThreeLoginHelp onCancel");
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 打印Map内容
     */
    private void logMap(Map<String, String> map) {
        for (String s : map.keySet()) {
            LogUtil.log(s + ":" + "  " + map.get(s));
        }
    }

    /**
     * 释放资源并清除回调
     */
    public void release() {
        // Only the callback is cleared; the activity and keys stay referenced by this helper.
        UMShareAPI.get(activity).release();
        if (callback!=null) {
            callback = null;
        }
    }

    /**
     * 回调接口
     */
    public interface LoginCallback {

        /**
         * 登陆成功，拿到用户数据
         */
        void onLoginSuccess(SHARE_MEDIA type, ThirdPartyUser user);

        /**
         * 授权失败
         */
        void onError();

        /**
         * 授权取消
         */
        void onCancel();
    }

}
