package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

// 开通情况
public class RspDigitalBookListenInfo {
    // 听读题 状态
    public final static int LISTEN_DISABLE = 0;
    /**
     * Values compared against enable_listen.
     */
    public final static int LISTEN_ENABLE = 1;

    public int book_id;             // 电子书籍id
    public int enable_listen;       // 音频聆听 0 不可用 1 可用
}
