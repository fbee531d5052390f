/*
 * Reports a download's state (loading, paused, succeeded or failed) with an optional data object.
 */
package com.pelbelor.qiaokao.aphone.common.event;

/**
 * 下载event
 */
public class DownloadEvent {

    public enum DownloadState {
        /**
         * 下载中
         */
        LOADING,
        /**
         * 暂停
         */
        PAUSE,
        /**
         * 下载成功
         */
        SUCCESS,
        /**
         * 下载失败
         */
        FAILURE;
    }

    public DownloadState state;
    /**
     * 关联数据
     */
    public Object data;

    /**
     * Sets only the state; data stays null until a caller assigns it.
     */
    public DownloadEvent(DownloadState state) {
        this.state = state;
    }
}
