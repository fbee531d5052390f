/*
 * Asks for app restore information by sending a fixed version string with the path through
 * ApiRequest's basic channel. The reply is parsed into FixPackageInfoEntity.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.entity.FixPackageInfoEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

public class FixPackageRequest extends RequestFactory {

    public static Request2 getAppRestoreInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // The version is a hard-coded literal, so it stays "3030" whatever build is installed.
        map.put("version", "3030");
        map.put("op_path", "resource.app.getapprestoreinfo");
        Class<FixPackageInfoEntity> type = FixPackageInfoEntity.class;
        return new ApiRequest<FixPackageInfoEntity>(type).sendBasic(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return getAppRestoreInfo();
    }
}
