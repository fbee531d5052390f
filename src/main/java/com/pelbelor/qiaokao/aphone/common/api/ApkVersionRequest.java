/*
 * Fetches the app's version information through ApiRequest's basic channel and parses it into
 * ApkVersionInfoEntity. createRequest takes no arguments.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * 版本更新
 */

public class ApkVersionRequest extends RequestFactory {

    public static Request2 getApkVersionInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("op_path", "resource.app.getapkversioninfo");
        // A plain Class object is enough here because the response type is not generic, unlike the
        // list requests, which need a TypeToken.
        Class<ApkVersionInfoEntity> type = ApkVersionInfoEntity.class;
        return new ApiRequest<ApkVersionInfoEntity>(type).sendBasic(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return getApkVersionInfo();
    }

}
