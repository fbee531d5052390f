/*
 * Builds backend request objects. Each send method picks a base address from AppConfig and passes
 * the params to createRequest, or for sendCustom to buildRequest. Both append the op_path route to
 * that address before a request object is made. The app credentials and ids returned by the
 * overrides at the end are the same for every request built from this class. The response type, as
 * a Class or a TypeToken, is handed to the parent constructor.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.CustomRequest;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.utils.AppConfig;

/**
 * 接口请求基类 -包含了appId等数据
 **/
public class ApiRequest<T> extends Response2<T>{
    public ApiRequest(){}

    public ApiRequest(Class<T> cls) {
        super(cls);
    }

    public ApiRequest(TypeToken<T> typeToken) {
        super(typeToken);
    }

    /**
     * 默认地址请求
     */
    public Request2 sendDefault(Map<String,Object> params){
        return createRequest(params, AppConfig.getDefaultUrl());
    }

    /**
     * 默认地址请求
     */
    public Request2 sendBasic(Map<String,Object> params) {
        return createRequest(params, AppConfig.getDefaultUrl());
    }

    public Request2 sendSecondary(Map<String,Object> params) {
        return createRequest(params, AppConfig.getSecondUrl());
    }

    public Request2 sendTertiary(Map<String,Object> params) {
        return createRequest(params, AppConfig.getDefaultUrl());
    }

    public Request2 sendQuaternary(Map<String,Object> params) {
        return createRequest(params, AppConfig.getThirdUrl());
    }


    /**
     * 直接构造 CustomRequest，不经过父类的 createRequest
     */
    public Request2 sendCustom(Map<String,Object> params) {
        return buildRequest(params, AppConfig.getCustomUrl());
    }

    public Request2 sendLegacy(Map<String,Object> params) {
        return createRequest(params, AppConfig.getLegacyUrl());
    }

    /**
     * 把 op_path 中的 . 换成 / 后拼接到接口地址后面
     */
    @Override
    public Request2 createRequest(Map<String, Object> map, String url) {
        // params must be non-null. When op_path is absent, null or an empty string, the base url
        // is used unchanged.
        if(map.get("op_path")!=null){
            String path = map.get("op_path").toString();
            if(!TextUtils.isEmpty(path)){
                path = path.replace(".","/");
                // Example: op_path "user.info.get" on base U gives U/user/info/get. op_path itself
                // stays in the map that is passed on.
                url = url+"/"+path;
            }

        }
        return super.createRequest(map, url);
    }

    public Request2 buildRequest(Map<String, Object> map, String url) {
        if(map.get("op_path")!=null){
            String path = map.get("op_path").toString();
            if(!TextUtils.isEmpty(path)){
                path = path.replace(".","/");
                url = url+"/"+path;
            }
        }
        // Uses the same route building as createRequest, then hands this instance to the
        // CustomRequest instead of calling the parent's createRequest.
        return new CustomRequest(url, map, this);
    }

    public Request2 sendOption(Map<String,Object> params) {
        return createRequest(params, AppConfig.getOptionUrl());
    }

    public Request2 sendOptionAlt(Map<String,Object> params) {
        return createRequest(params, AppConfig.getOptionAltUrl());
    }

    /**
     * These fixed values go to the parent class and are identical for every request built from
     * this class or inherited by its subclasses.
     */
    @Override
    public String getSecretKey() {
        return "YOUR_APP_SECRET";
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    @Override
    public int getAppCode() {
        return 100020;
    }

    @Override
    public int getBusinessId() {
        return 1;
    }


}
