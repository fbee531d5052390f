/*
 * Opens the user agreement, privacy policy and child privacy pages in CommonWebViewActivity, or
 * returns the first two as URLs. Each link is a relative page path with the app's display name as
 * the name query parameter. AppConfig.resolveFromRoot resolves that path before use.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;

public class PolicyLinks {


    /**
     * 打开用户服务协议
     * @param context
     */
    public static void showUserAgreement(Context context){
        // The app name is appended as is, without URL encoding.
        String link = "views/pages/userAgreement.html?name=" + context.getResources().getString(R.string.app_name);
        openWebPage(context,link);
    }

    /**
     * 打开隐私协议
     * @param context
     */
    public static void showPrivacyPolicy(Context context) {
        String link = "views/pages/privacyPolicy.html?name=" + context.getResources().getString(R.string.app_name);
        openWebPage(context,link);
    }

    /**
     * 打开儿童隐私协议
     * @param context
     */
    public static void showChildPrivacy(Context context){
        String link = "views/pages/childPrivate.html?name=" + context.getResources().getString(R.string.app_name);
        openWebPage(context,link);
    }



    private static void openWebPage(Context context,String link) {
        CommonWebViewActivity.start(context,AppConfig.resolveFromRoot(link));
    }


    public static String getPrivacyPolicyUrl(Context context){
        // Same path and parameter as showPrivacyPolicy, so the returned URL matches the page that
        // method opens.
        return AppConfig.resolveFromRoot("views/pages/privacyPolicy.html?name=" + context.getResources().getString(R.string.app_name));
    }

    public static String getUserAgreementUrl(Context context){

        return AppConfig.resolveFromRoot("views/pages/userAgreement.html?name=" + context.getResources().getString(R.string.app_name));
    }



}
