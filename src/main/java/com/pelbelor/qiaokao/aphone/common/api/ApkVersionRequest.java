package com.pelbelor.qiaokao.aphone.common.api;

import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * 版本更新
 */

public class ApkVersionRequest extends BaseRequest {

    /**
     * Uses a plain Class rather than a TypeToken because the response type is not generic.
     */
    public static Request2 getApkVersionInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("op_path", "resource.app.getapkversioninfo");
        Class<ApkVersionInfoEntity> type = ApkVersionInfoEntity.class;
        return new ApiRequest<ApkVersionInfoEntity>(type).sendBasic(map);
    }

    @Override
    public Request2 create(Object... args) {
        return getApkVersionInfo();
    }

}
