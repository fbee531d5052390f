package com.pelbelor.qiaokao.aphone.common.event;

/**
 * Posted when the download of a new APK has finished.
 */
public class ApkDownloadCompleteEvent {
}
