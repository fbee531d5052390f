/*
 * Event object carrying one ApkVersionInfoEntity, set in the constructor and read from the public
 * field.
 */
package com.pelbelor.qiaokao.aphone.common.event;

import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;

/**
 * apk版本信息
 *
 */
public class ApkVersionEvent {
    public ApkVersionInfoEntity versionInfo;

    public ApkVersionEvent(ApkVersionInfoEntity versionInfo) {
        this.versionInfo = versionInfo;
    }
}
