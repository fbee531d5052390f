package com.pelbelor.qiaokao.aphone.common.event;

// 不含参数的占位事件
public class PlaceholderEventF {
}
