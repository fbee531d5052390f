package com.baidu.ugc.bean;

/**
 * AR settings the host hands to the SDK through MediaProcessorSdkCallBack.getDuArConfig(); the
 * SDK only passes it on.
 */
public class DuArConfig {
}
